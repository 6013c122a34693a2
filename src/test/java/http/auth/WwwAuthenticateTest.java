/*
 * The tests check WwwAuthenticate.INSTANCE as an authentication strategy for the cz.msebera
 * HttpClient port. context() builds an HttpClientContext with Basic and Digest scheme factories
 * and user/pass credentials for any scope. It also sets a request config that prefers Basic over
 * Digest. The first test calls isAuthenticationRequested, getChallenges and select in the order a
 * client would, feeding each result to the next. The second test checks that a proxy challenge is
 * not taken as the target's.
 */
package http.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.HttpHost;
import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.HttpVersion;
import cz.msebera.android.httpclient.auth.AuthOption;
import cz.msebera.android.httpclient.auth.AuthSchemeProvider;
import cz.msebera.android.httpclient.auth.AuthScope;
import cz.msebera.android.httpclient.auth.UsernamePasswordCredentials;
import cz.msebera.android.httpclient.client.config.RequestConfig;
import cz.msebera.android.httpclient.client.protocol.HttpClientContext;
import cz.msebera.android.httpclient.config.RegistryBuilder;
import cz.msebera.android.httpclient.impl.auth.BasicSchemeFactory;
import cz.msebera.android.httpclient.impl.auth.DigestSchemeFactory;
import cz.msebera.android.httpclient.impl.client.BasicCredentialsProvider;
import cz.msebera.android.httpclient.message.BasicHttpResponse;

import java.util.Arrays;
import java.util.Map;
import java.util.Queue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WwwAuthenticateTest {

    private final HttpHost host = new HttpHost("example.test", 80);

    private static HttpClientContext context() {
        HttpClientContext context = HttpClientContext.create();
        // Options can only be built for schemes in this registry, and its keys are the scheme
        // names the challenges use.
        context.setAuthSchemeRegistry(RegistryBuilder.<AuthSchemeProvider>create()
                .register("Basic", new BasicSchemeFactory())
                .register("Digest", new DigestSchemeFactory())
                .build());
        BasicCredentialsProvider credentials = new BasicCredentialsProvider();
        // AuthScope.ANY matches any host and realm, so every challenge finds credentials.
        credentials.setCredentials(AuthScope.ANY, new UsernamePasswordCredentials("user", "pass"));
        context.setCredentialsProvider(credentials);
        context.setRequestConfig(RequestConfig.custom()
                .setTargetPreferredAuthSchemes(Arrays.asList("Basic", "Digest")).build());
        return context;
    }

    @Test
    public void choosesTargetsPreferredChallenge() throws Exception {
        HttpResponse response = new BasicHttpResponse(HttpVersion.HTTP_1_1, 401, "Unauthorized");
        // Digest is sent first, so a Basic option at the head can only come from the preference.
        response.addHeader("WWW-Authenticate", "Digest realm=\"shop\", nonce=\"abc\"");
        response.addHeader("WWW-Authenticate", "Basic realm=\"shop\"");
        HttpClientContext context = context();

        assertTrue(WwwAuthenticate.INSTANCE.isAuthenticationRequested(host, response, context));
        Map<String, Header> challenges = WwwAuthenticate.INSTANCE.getChallenges(host, response, context);
        Queue<AuthOption> options = WwwAuthenticate.INSTANCE.select(challenges, host, response, context);

        // Both challenges give an option. The queue's head is Basic, whose scheme name is reported
        // in lower case.
        assertEquals(2, options.size());
        assertEquals("basic", options.peek().getAuthScheme().getSchemeName());
    }

    @Test
    public void proxyChallengeIsNotTheTargets() {
        HttpResponse response = new BasicHttpResponse(HttpVersion.HTTP_1_1, 407, "Proxy Authentication Required");
        response.addHeader("Proxy-Authenticate", "Basic realm=\"proxy\"");

        // The status is 407 with only a Proxy-Authenticate header, so the target check must report
        // that no authentication was requested.
        assertFalse(WwwAuthenticate.INSTANCE.isAuthenticationRequested(host, response, context()));
    }
}
