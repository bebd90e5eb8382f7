// Stand-in for Google Mobile Ads (not served here; an ad service is not rebuilt): request settings;
// test device ids only matter to the real ad server, so none are kept.
package com.google.android.gms.ads;

import java.util.List;

public class RequestConfiguration {
  public static class Builder {
    public Builder setTestDeviceIds(List<String> testDeviceIds) {
      return this;
    }

    public RequestConfiguration build() {
      return new RequestConfiguration();
    }
  }
}
