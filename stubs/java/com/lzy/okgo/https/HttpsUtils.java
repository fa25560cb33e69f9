// Stand-in for the OkGo 3.x HTTP library (com.lzy.okgo), which no Maven registry serves: builds a
// TLS SSLSocketFactory that trusts what the given X509TrustManager trusts.
package com.lzy.okgo.https;

import java.security.GeneralSecurityException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

public class HttpsUtils {

    /** The factory together with its trust manager, as OkHttpClient.Builder.sslSocketFactory wants them. */
    public static class SSLParams {
        public final SSLSocketFactory sSLSocketFactory;
        public final X509TrustManager trustManager;

        SSLParams(SSLSocketFactory factory, X509TrustManager trustManager) {
            this.sSLSocketFactory = factory;
            this.trustManager = trustManager;
        }
    }

    private HttpsUtils() {
    }

    public static SSLParams getSslSocketFactory(X509TrustManager trustManager) {
        try {
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(null, new TrustManager[]{trustManager}, null);
            return new SSLParams(context.getSocketFactory(), trustManager);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
