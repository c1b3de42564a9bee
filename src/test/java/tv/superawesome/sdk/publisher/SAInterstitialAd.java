package tv.superawesome.sdk.publisher;

/** Test only: the class whose presence tells the SDK that this network is installed. */
public class SAInterstitialAd {}
