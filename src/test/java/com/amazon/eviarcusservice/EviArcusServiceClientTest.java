/*
 * Runs the service client against the services that Host starts in setUp. It covers each
 * operation's request and response transforms, the async answer path with a callback, and how
 * error bodies map to exception types.
 */
package com.amazon.eviarcusservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.amazon.CoralAndroidClient.ClientBase.ClientOutput;
import com.amazon.CoralAndroidClient.ClientBase.ResultHandler;
import com.amazon.CoralAndroidClient.Exception.ClientException;
import com.amazon.CoralAndroidClient.Exception.CoralException;
import com.amazon.CoralAndroidClient.Exception.CoralUnknownException;
import com.amazon.CoralAndroidClient.Exception.NativeException;
import com.amazon.eviarcusservice.api.EviArcusServiceClientImp;
import com.amazon.eviarcusservice.transform.AnswerQueryActivityUnmarshaller;
import com.belrora.android.evi.host.Host;

import java.util.Arrays;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EviArcusServiceClientTest {
    private final EviArcusServiceClientImp client = new EviArcusServiceClientImp();

    @Before
    public void setUp() throws Exception {
        Host.startServices();
        // Every call in these tests goes to this endpoint.
        client.setEndpoint("https://www.service.example/app-service/");
    }

    /**
     * Builds a one-alternate string query with confidence 1.0 under the fixed request id
     * "request-1".
     */
    private static ArcusAnswerRequest question(String text) {
        InputText input = new InputText();
        input.setText(text);
        input.setConfidence(1.0);
        Query query = new Query();
        query.setInputTexts(Arrays.asList(input));
        query.setInputType(InputTypeEnumValues.String);
        ArcusAnswerRequest request = new ArcusAnswerRequest();
        request.setQuery(query);
        request.setRequestId("request-1");
        return request;
    }

    @Test
    public void everyOperationRoundTripsThroughTheTransforms() throws Exception {
        ArcusAnswerResponse answer = client.answerQuery(question("who is Alan Turing"));
        // The response echoes the request id that was sent.
        assertEquals("request-1", answer.getRequestId());
        assertEquals("person-alan-turing", answer.getAnswer().getMainEntity().getTkid());
        // Properties map a name to a list of values; the test reads the first value of the widget
        // property.
        assertEquals("person", answer.getAnswer().getMainEntity().getProperties().get("widget").get(0).getValue());
        assertTrue(answer.getAnswer().isAllowFeedback());

        ArcusConfigurationResponse configuration = client.configuration(new ArcusConfigurationRequest());
        assertEquals(15000, configuration.getTimeout());
        // The returned recognizer endpoint must name Host.asrPort on the loopback address.
        assertEquals("http://127.0.0.1:" + Host.asrPort + "/recognize", configuration.getAsrEndpoint());

        ArcusFeedbackRequest feedback = new ArcusFeedbackRequest();
        feedback.setRequestId("request-1");
        // Feedback returns nothing the test checks; the call only has to complete without
        // throwing.
        client.feedback(feedback);

        ArcusTutorialQuestionsResponse tutorial = client.tutorialQuestions(new ArcusTutorialQuestionsRequest());
        assertEquals("Everyday", tutorial.getCategories().get(0).getTitle());
        assertEquals("What time is it in Tokyo?", tutorial.getCategories().get(0).getQuestions().get(0));
        assertEquals(2, client.whatsNew(new ArcusWhatsNewRequest()).getVersion());

        // The future turns the callback into a blocking get with a 10-second limit, so a missing
        // callback fails the test instead of hanging it.
        CompletableFuture<ClientOutput> async = new CompletableFuture<ClientOutput>();
        client.answerQueryAsync(question("what is 3 times 3"), new ResultHandler() {
            public void onSuccess(ClientOutput result) {
                async.complete(result);
            }

            public void onException(ClientException cause) {
                async.completeExceptionally(cause);
            }
        });
        // The full answer text keeps its inline markup.
        assertEquals("3 × 3 = <b>9</b>", ((ArcusAnswerResponse) async.get(10, TimeUnit.SECONDS)).getAnswer().getFullAnswerText());
    }

    @Test
    public void errorsMapToTheirExceptions() throws Exception {
        try {
            // A blank question is rejected, and the error arrives as CoralUnknownException
            // carrying the service's type name.
            client.answerQuery(question(" "));
            fail();
        } catch (CoralUnknownException e) {
            assertEquals("com.amazon.eviarcusservice#ValidationException", e.getType());
        }
        AnswerQueryActivityUnmarshaller unmarshaller = new AnswerQueryActivityUnmarshaller();
        // UnmarshalException picks the exception class from the __type field and keeps the
        // message.
        CoralException dependency = unmarshaller.UnmarshalException("{\"__type\": \"com.amazon#DependencyException\", \"message\": \"down\"}");
        assertTrue(dependency instanceof DependencyException);
        assertEquals("down", dependency.getMessage());
        try {
            // Output that is not JSON fails with NativeException.
            unmarshaller.UnmarshalOutput("not json");
            fail();
        } catch (NativeException expected) {
        }
    }
}
