/*
 * Implements the Arcus client interface by handing each of its ten methods to the inherited
 * ClientBase invoke or invokeAsync. Each operation pairs its own request marshaller with its own
 * activity unmarshaller, both created fresh on every call, and passes them along with the request.
 * The synchronous methods cast the object that invoke returns to the operation's response type.
 * The asynchronous methods pass the caller's ResultHandler and return nothing. The class keeps no
 * fields, so all connection state lives in ClientBase.
 */
package com.amazon.eviarcusservice.api;

import com.amazon.CoralAndroidClient.ClientBase.ClientBase;
import com.amazon.CoralAndroidClient.ClientBase.ResultHandler;
import com.amazon.CoralAndroidClient.Exception.CoralException;
import com.amazon.CoralAndroidClient.Exception.NativeException;
import com.amazon.eviarcusservice.ArcusAnswerRequest;
import com.amazon.eviarcusservice.ArcusAnswerResponse;
import com.amazon.eviarcusservice.ArcusConfigurationRequest;
import com.amazon.eviarcusservice.ArcusConfigurationResponse;
import com.amazon.eviarcusservice.ArcusFeedbackRequest;
import com.amazon.eviarcusservice.ArcusFeedbackResponse;
import com.amazon.eviarcusservice.ArcusTutorialQuestionsRequest;
import com.amazon.eviarcusservice.ArcusTutorialQuestionsResponse;
import com.amazon.eviarcusservice.ArcusWhatsNewRequest;
import com.amazon.eviarcusservice.ArcusWhatsNewResponse;
import com.amazon.eviarcusservice.transform.AnswerQueryActivityUnmarshaller;
import com.amazon.eviarcusservice.transform.ArcusAnswerRequestMarshaller;
import com.amazon.eviarcusservice.transform.ArcusConfigurationRequestMarshaller;
import com.amazon.eviarcusservice.transform.ArcusFeedbackRequestMarshaller;
import com.amazon.eviarcusservice.transform.ArcusTutorialQuestionsRequestMarshaller;
import com.amazon.eviarcusservice.transform.ArcusWhatsNewRequestMarshaller;
import com.amazon.eviarcusservice.transform.ConfigurationActivityUnmarshaller;
import com.amazon.eviarcusservice.transform.FeedbackActivityUnmarshaller;
import com.amazon.eviarcusservice.transform.TutorialQuestionsActivityUnmarshaller;
import com.amazon.eviarcusservice.transform.WhatsNewActivityUnmarshaller;

/**
 * Adding an operation means adding a matching pair of methods here and choosing the marshaller and
 * unmarshaller for that operation. A mismatched pair would only show up when the code runs.
 */
public class EviArcusServiceClientImp extends ClientBase implements EviArcusService
{
  /**
   * Blocks until invoke returns. Failures surface as the CoralException or NativeException
   * declared here.
   */
  public ArcusAnswerResponse answerQuery (ArcusAnswerRequest args)
    throws CoralException, NativeException
  {
    // The cast holds only if AnswerQueryActivityUnmarshaller yields an ArcusAnswerResponse. Any
    // other object makes the cast throw ClassCastException. The fourth argument is left null, as
    // in every synchronous method in this class.
    return (ArcusAnswerResponse) invoke(
                                        args,
                                        new ArcusAnswerRequestMarshaller(),
                                        new AnswerQueryActivityUnmarshaller(),
                                        null);
  }
  
  /**
   * Declares no checked exceptions, so the result of the call reaches the caller only through the
   * callback, never as a return value.
   */
  public void answerQueryAsync (ArcusAnswerRequest args,
                                ResultHandler callback)
  {
    // Uses the same marshaller and unmarshaller pair as answerQuery, so both variants encode and
    // decode alike.
    invokeAsync(args,
                new ArcusAnswerRequestMarshaller(),
                new AnswerQueryActivityUnmarshaller(),
                callback);
  }
  
  public ArcusConfigurationResponse configuration (
                                                   ArcusConfigurationRequest args)
    throws CoralException, NativeException
  {
    // Same pattern as answerQuery. The result must be an ArcusConfigurationResponse for the cast
    // to succeed.
    return (ArcusConfigurationResponse) invoke(
                                               args,
                                               new ArcusConfigurationRequestMarshaller(),
                                               new ConfigurationActivityUnmarshaller(),
                                               null);
  }
  
  public void configurationAsync (ArcusConfigurationRequest args,
                                  ResultHandler callback)
  {
    // Mirrors configuration, with the callback in place of the null argument.
    invokeAsync(args,
                new ArcusConfigurationRequestMarshaller(),
                new ConfigurationActivityUnmarshaller(),
                callback);
  }
  
  public ArcusFeedbackResponse feedback (ArcusFeedbackRequest args)
    throws CoralException, NativeException
  {
    // Feedback uses its own marshaller and unmarshaller. Swapping in another operation's pair
    // would encode or decode the wrong shape.
    return (ArcusFeedbackResponse) invoke(args,
                                          new ArcusFeedbackRequestMarshaller(),
                                          new FeedbackActivityUnmarshaller(),
                                          null);
  }
  
  public void feedbackAsync (ArcusFeedbackRequest args,
                             ResultHandler callback)
  {
    // Uses the same pair as feedback, so both variants stay consistent.
    invokeAsync(args,
                new ArcusFeedbackRequestMarshaller(),
                new FeedbackActivityUnmarshaller(),
                callback);
  }
  
  public ArcusTutorialQuestionsResponse tutorialQuestions (
                                                           ArcusTutorialQuestionsRequest args)
    throws CoralException, NativeException
  {
    // Casts to ArcusTutorialQuestionsResponse, which relies on
    // TutorialQuestionsActivityUnmarshaller producing that type.
    return (ArcusTutorialQuestionsResponse) invoke(
                                                   args,
                                                   new ArcusTutorialQuestionsRequestMarshaller(),
                                                   new TutorialQuestionsActivityUnmarshaller(),
                                                   null);
  }
  
  public void tutorialQuestionsAsync (ArcusTutorialQuestionsRequest args,
                                      ResultHandler callback)
  {
    // Asynchronous counterpart of tutorialQuestions; the handler receives the outcome.
    invokeAsync(args,
                new ArcusTutorialQuestionsRequestMarshaller(),
                new TutorialQuestionsActivityUnmarshaller(),
                callback);
  }
  
  public ArcusWhatsNewResponse whatsNew (ArcusWhatsNewRequest args)
    throws CoralException, NativeException
  {
    // Casts to ArcusWhatsNewResponse, which relies on WhatsNewActivityUnmarshaller producing that
    // type.
    return (ArcusWhatsNewResponse) invoke(args,
                                          new ArcusWhatsNewRequestMarshaller(),
                                          new WhatsNewActivityUnmarshaller(),
                                          null);
  }
  
  public void whatsNewAsync (ArcusWhatsNewRequest args,
                             ResultHandler callback)
  {
    // Uses the same pair as whatsNew. Any change to one variant's pair should be made in both.
    invokeAsync(args,
                new ArcusWhatsNewRequestMarshaller(),
                new WhatsNewActivityUnmarshaller(),
                callback);
  }
}
