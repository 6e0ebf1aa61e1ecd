// Stand-in for AdMob's adapter class (an ad service that no registry here serves): it only names
// the network whose extras an AdRequest carries.
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
