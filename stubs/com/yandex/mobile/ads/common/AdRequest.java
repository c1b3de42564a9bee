/* Stand-in for the Yandex Mobile Ads SDK (an outside ad service): only the members the adapters call; loads and shows post the listener calls to the main thread, with no network and no UI. */
package com.yandex.mobile.ads.common;

import android.location.Location;

public final class AdRequest {
    final String age;
    final String gender;
    final Location location;

    AdRequest(Builder builder) {
        age = builder.age;
        gender = builder.gender;
        location = builder.location;
    }

    public static final class Builder {
        String age;
        String gender;
        Location location;

        public Builder setAge(String age) {
            this.age = age;
            return this;
        }

        public Builder setGender(String gender) {
            this.gender = gender;
            return this;
        }

        public Builder setLocation(Location location) {
            this.location = location;
            return this;
        }

        public AdRequest build() {
            return new AdRequest(this);
        }
    }
}
