// Stand-in for the Coral Android client library: JSON over HTTP. The request structure is POSTed
// as JSON with the operation in the X-Amz-Target header; a 2xx body goes to UnmarshalOutput, any
// other body to UnmarshalException. The system property coral.endpoint, when set, replaces the
// endpoint the app names (to reach the stand-in answer service on this machine).
package com.amazon.CoralAndroidClient.ClientBase;

import com.amazon.CoralAndroidClient.Exception.ClientException;
import com.amazon.CoralAndroidClient.Exception.CoralException;
import com.amazon.CoralAndroidClient.Exception.NativeException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class ClientBase {
    private URL endpoint;

    public void setEndpoint(String url) throws NativeException {
        try {
            endpoint = new URL(System.getProperty("coral.endpoint", url));
        } catch (MalformedURLException e) {
            throw new NativeException(e);
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    protected ClientOutput invoke(ClientInput input, Marshaller marshaller, Unmarshaller unmarshaller, Object options)
            throws CoralException, NativeException {
        ClientRequest request = marshaller.marshal(input);
        int status;
        String body;
        try {
            HttpURLConnection connection = (HttpURLConnection) endpoint.openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            connection.setRequestProperty("X-Amz-Target", request.getOperation());
            try (OutputStream out = connection.getOutputStream()) {
                out.write(request.getBody().toJson().getBytes(StandardCharsets.UTF_8));
            }
            status = connection.getResponseCode();
            body = read(status / 100 == 2 ? connection.getInputStream() : connection.getErrorStream());
        } catch (IOException e) {
            throw new NativeException(e);
        }
        if (status / 100 == 2) {
            return unmarshaller.UnmarshalOutput(body);
        }
        throw unmarshaller.UnmarshalException(body);
    }

    protected void invokeAsync(final ClientInput input, final Marshaller<?> marshaller, final Unmarshaller unmarshaller,
            final ResultHandler handler) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    ClientOutput output = invoke(input, marshaller, unmarshaller, null);
                    if (handler != null) {
                        handler.onSuccess(output);
                    }
                } catch (ClientException e) {
                    if (handler != null) {
                        handler.onException(e);
                    }
                }
            }
        }, "coral-async").start();
    }

    private static String read(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        for (int n; (n = in.read(chunk)) > 0; ) {
            buffer.write(chunk, 0, n);
        }
        in.close();
        return buffer.toString("UTF-8");
    }
}
