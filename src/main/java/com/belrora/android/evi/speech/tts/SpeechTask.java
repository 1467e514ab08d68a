package com.belrora.android.evi.speech.tts;

import android.os.AsyncTask;
import android.os.Handler;

import com.amazon.client.metrics.MetricEvent;
import com.belrora.android.evi.AppPreferences;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.HttpsURLConnection;

import org.json.JSONObject;

// downloads text-to-speech audio and sends it to the player
final class SpeechTask extends AsyncTask<Void, Void, Void> {
    /**
     * owner's player, busy flag and context are all read from the background thread.
     */
    final TtsPlayer owner;
    private JSONObject body;
    private String date;
    private String callbackId;
    private MetricEvent metricEvent;
    private Handler handler;

    SpeechTask(TtsPlayer owner, JSONObject body, String date, String uuid, MetricEvent event, Handler handler) {
        this.owner = owner;
        this.body = body;
        this.date = date;
        this.callbackId = uuid;
        this.metricEvent = event;
        this.handler = handler;
    }

    // Returns the SHA-256 (as a hex string) of the given string.
    private static String sha256Hex(String data) throws NoSuchAlgorithmException{
        MessageDigest md = MessageDigest.getInstance("SHA-256");
        byte[] bytes = data.getBytes();
        byte[] digest = md.digest(bytes);
        return toHex(digest);
    }

    // Returns the hex string representation of the given byte array.
    private static String toHex(byte[] data) {
        StringBuilder sb = new StringBuilder(data.length * 2);
        for (byte value : data) {
            // For a negative byte, toHexString gives eight digits, e.g. -1 -> "ffffffff", so only
            // the last two are kept. A single digit, such as 0x0a -> "a", gets a leading "0".
            String s = Integer.toHexString(value);
            if (s.length() == 1) {
                sb.append("0");
            } else if (s.length() == 8) {
                s = s.substring(6);
            }
            sb.append(s);
        }
        return sb.toString().toLowerCase(Locale.getDefault());
    }

    /**
     * Signs the request with AWS Signature Version 4 using the precomputed signing key, posts it,
     * and hands a 2xx body to the player. Failures are reported as metrics, not thrown.
     */
    private Void sendRequest() {
        try {
            URL requestURL = new URL(TtsPlayer.endpoint + "/CreateSpeech");
            HttpsURLConnection urlConnection = (HttpsURLConnection) requestURL.openConnection();
            urlConnection.setConnectTimeout(2000); // 2 second connect timeout
            
            // Determine what port we need to use
            int port = requestURL.getPort();
            // getPort returns -1 when the URL names no port. The default port is then used, and it
            // must appear identically in the signed and the sent Host header.
            if (port <= 0) {
                port = requestURL.getDefaultPort();
            }

            AppPreferences preferences = new AppPreferences(owner.context);

            /*
             * Task 1: Construct the canonical request string.
             */

            // HTTP request method
            String httpRequestMethod = "POST";

            // Canonical URI
            String canonicalUri = "/CreateSpeech";

            // There are no query parameters, so this is an empty string
            String canonicalQueryString = "";

            // Canonical headers that must be included in the request
            String canonicalHeaders = String.format(Locale.US,
                    "content-type:application/json\ndate:%s\nhost:%s:%d\nrequest-client-id:%s\n",
                    date,
                    requestURL.getHost(),
                    port,
                    preferences.getInstallIdentifier());

            // Signed headers
            String signedHeaders = "content-type;date;host;request-client-id";
            
            // Add the request body hash
            String requestPayloadHash = sha256Hex(body.toString());

            // At this point, canonicalHeaders ends with a blank line, so we append signedHeaders and requestPayloadHash directly
            String canonicalRequest = String.format("%s\n%s\n%s\n%s\n%s\n%s",
                    httpRequestMethod, canonicalUri, canonicalQueryString, canonicalHeaders, signedHeaders, requestPayloadHash);

            /*
             * Task 2: Create a hash of the canonical request string from task 1.
             */

            // Get the hex representation of the SHA-256 (in lower case)
            String canonicalRequestHash = sha256Hex(canonicalRequest);

            /*
             * Task 3: Construct the string to sign.
             */

            String algorithm = "AWS4-HMAC-SHA256";

            // The 'date' value is used as-is

            // The credential scope is the date (its first 8 characters), region,
            // service, and finally a keyword marking the end of the string
            String scopeDate = date.substring(0, 8);

            String serviceName = "tts";
            String awsRequestType = "aws4_request";
            // Gives "<first 8 chars of date>/<region>/tts/aws4_request". It must match the scope
            // the signing key was derived for, or the signature is rejected.
            String credentialScope = String.format("%s/%s/%s/%s", scopeDate, TtsPlayer.credentialRegion, serviceName, awsRequestType);

            // Finally, the string to sign is the algorithm + date + scope + request hash
            String stringToSign = String.format("%s\n%s\n%s\n%s",
                    algorithm, date, credentialScope, canonicalRequestHash);


            /*
             * Task 4: Calculate the signature of the string to sign.
             */

            // Calculate the signature (this is the HMAC-SHA256 of the string to sign, keyed with the hex-decoded signing key)
            // The key is used as-is for a single HMAC, with no per-request derivation. So
            // signingKeyHex, the first eight characters of requestDate, and credentialRegion must
            // belong together.
            byte[] key = fromHex(TtsPlayer.signingKeyHex);

            SecretKeySpec secretKeySpec = new SecretKeySpec(key, "HmacSHA256");
            String signature;
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(secretKeySpec);
            byte[] digest = mac.doFinal(stringToSign.getBytes());
            // Lowercase hex, as the Authorization header expects.
            signature = toHex(digest);

            /*
             * Task 5: Construct the authorization HTTP header.
             */

            String authorization = String.format(
                    "%s Credential=%s/%s, SignedHeaders=%s, Signature=%s",
                    algorithm,
                    TtsPlayer.accessKeyId,
                    credentialScope,
                    signedHeaders,
                    signature);

            urlConnection.setDoOutput(true);
            urlConnection.setDoInput(true);
            urlConnection.setRequestProperty("Content-type", "application/json");
            // These headers must carry the same values as the canonical headers above, because the
            // server recomputes the signature from what it receives.
            urlConnection.setRequestProperty("Host", requestURL.getHost() + ":" + port);
            urlConnection.setRequestProperty("Authorization", authorization);
            urlConnection.setRequestProperty("Date", date);
            // Use Android installIdentifier as client ID
            urlConnection.setRequestProperty("request-client-id", preferences.getInstallIdentifier());

            // The same body.toString() was hashed into the signature. The JSON must not change
            // between hashing and sending.
            OutputStreamWriter writer = new OutputStreamWriter(urlConnection.getOutputStream());
            try {
                writer.write(body.toString());
                writer.flush();
            } finally {
                writer.close();
            }

            // SocketTimeoutException is caught before the wider IOException, of which it is a
            // subclass.
            try {
                int responseCode = urlConnection.getResponseCode();
                // ResponseWait ends once the status line arrives, and Receiving runs from here.
                metricEvent.stopTimer("ResponseWait");
                metricEvent.startTimer("Receiving");
                if (responseCode >= 200 && responseCode < 300) {
                    owner.player = new org.xiph.vorbis.a.a_2(urlConnection.getInputStream(), handler);
                    owner.player.a();
                    
                    // busy being false means cancel() ran while the request was in flight.
                    // Cancelling the task makes onCancelled run on the main thread once this
                    // returns.
                    if (!owner.busy) cancel(true);
                } else {
                    metricEvent.addString("errorCode", String.valueOf(responseCode));
                    owner.reportEvent(metricEvent, "responseError");
                }
            } catch (SocketTimeoutException exception) {
                owner.reportEvent(metricEvent, "timeout");
            } catch (IOException exception) {
                owner.reportEvent(metricEvent, "networkError");
            }
        } catch (MalformedURLException exception) {
            // Must stay ahead of the IOException catch, since MalformedURLException is a subclass
            // of it.
            owner.reportEvent(metricEvent, "URLError");
        } catch (IOException exception) {
            owner.reportEvent(metricEvent, "networkError2");
        } catch (InvalidKeyException exception) {
            // Raised by mac.init for the signing key.
            owner.reportEvent(metricEvent, "networkError3");
        } catch (NoSuchAlgorithmException exception) {
            // Raised when SHA-256 or HmacSHA256 is unavailable.
            owner.reportEvent(metricEvent, "networkError4");
        }
        return null;
    }

    /**
     * Two hex digits per byte, e.g. "0aff" -> {0x0a, (byte) 0xff}. With an odd length, the last
     * substring runs past the end and throws.
     */
    private static byte[] fromHex(String hex) {
        byte[] binary = new byte[(hex.length() + 1) / 2];
        for (int i = 0, counter = 0; i < hex.length(); i += 2, counter++) {
            binary[counter] = (byte)Integer.parseInt(hex.substring(i, i + 2), 16);
        }
        return binary;
    }

    @Override
    protected final Void doInBackground(Void... voids) {
        // Runs on a background thread, so all network and signing work stays off the main thread.
        return sendRequest();
    }

    @Override
    protected final void onCancelled(Void nothing) {
        // Runs on the main thread after cancel(true). It reports the event as cancelled and tells
        // the listener which speech stopped.
        owner.reportEvent(metricEvent, "cancelled");
        if (owner.listener != null) {
            owner.listener.onCancelled(callbackId);
        }
    }

    @Override
    protected final void onPostExecute(Void nothing) {}
}
