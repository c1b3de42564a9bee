package com.facebook.ads;

/** Test only: the class whose presence tells the SDK that this network is installed. */
public class AudienceNetworkActivity {}
