package ads;

import android.content.Context;

import java.io.IOException;

import services.ServicesUnavailableException;

/**
 * Stand-in for the advertising-id client of Google Play services, which this host lacks. It
 * answers "not limited"; only a test may set another answer, or null for services unavailable.
 */
public final class AdIdClient {
    public static AdInfo answer = new AdInfo(false);

    private AdIdClient() {
    }

    public static AdInfo fetch(Context context) throws ServicesUnavailableException, IOException {
        if (answer == null) {
            throw new ServicesUnavailableException();
        }
        return answer;
    }

    public static final class AdInfo {
        public final boolean limitTracking;

        public AdInfo(boolean limitTracking) {
            this.limitTracking = limitTracking;
        }
    }
}
