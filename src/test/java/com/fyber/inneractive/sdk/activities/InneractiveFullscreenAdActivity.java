package com.fyber.inneractive.sdk.activities;

/** Test only: the class whose presence tells the SDK that this network is installed. */
public class InneractiveFullscreenAdActivity {}
