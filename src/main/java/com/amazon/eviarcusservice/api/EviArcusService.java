package com.amazon.eviarcusservice.api;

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

/**
 * Client interface of the Arcus service.
 */ 
public  interface EviArcusService {
  
  /**
   * API method
   * 
   * This call is synchronous and blocks the current thread until execution
   * completes. If you would like to execute the call asynchronously, use the
   * <code>answerQueryAsync(ArcusAnswerRequest, ResultHandler)</code>
   * method instead.
   * 
   * @return {@link ArcusAnswerResponse}
   * 
   * @throws NativeException
   * @throws CoralException
   * 
   * @see {@link ArcusAnswerResponse}
   */
  public ArcusAnswerResponse answerQuery(
      ArcusAnswerRequest request) throws CoralException, NativeException ;
  
  /**
   * API method
   * 
   * This call is synchronous and blocks the current thread until execution
   * completes. If you would like to execute the call asynchronously, use the
   * <code>configurationAsync(ArcusConfigurationRequest, ResultHandler)</code>
   * method instead.
   * 
   * @return {@link ArcusConfigurationResponse}
   * 
   * @throws NativeException
   * @throws CoralException
   * 
   * @see {@link ArcusConfigurationResponse}
   */
  public ArcusConfigurationResponse configuration(
      ArcusConfigurationRequest request) throws CoralException, NativeException ;

  /**
   * API method
   * 
   * This call is synchronous and blocks the current thread until execution
   * completes. If you would like to execute the call asynchronously, use the
   * <code>feedbackAsync(ArcusFeedbackRequest, ResultHandler)</code> method
   * instead.
   * 
   * @return {@link ArcusFeedbackResponse}
   * 
   * @throws NativeException
   * @throws CoralException
   * 
   * @see {@link ArcusFeedbackRequest}
   */
  public ArcusFeedbackResponse feedback(
      ArcusFeedbackRequest request) throws CoralException, NativeException ;


  /**
   * API method
   * 
   * This call is synchronous and blocks the current thread until execution
   * completes. If you would like to execute the call asynchronously, use the
   * <code>tutorialQuestionsAsync(ArcusTutorialQuestionsRequest, ResultHandler)</code>
   * method instead.
   * 
   * @return {@link ArcusTutorialQuestionsResponse}
   * 
   * @throws NativeException
   * @throws CoralException
   * 
   * @see {@link ArcusTutorialQuestionsResponse}
   */
  public ArcusTutorialQuestionsResponse tutorialQuestions(
      ArcusTutorialQuestionsRequest request) throws CoralException, NativeException ;
  

  /**
   * API method
   * 
   * This call is synchronous and blocks the current thread until execution
   * completes. If you would like to execute the call asynchronously, use the
   * <code>whatsNewAsync(ArcusWhatsNewRequest, ResultHandler)</code> method
   * instead.
   * 
   * @return {@link ArcusWhatsNewResponse}
   * 
   * @throws NativeException
   * @throws CoralException
   * 
   * @see {@link ArcusWhatsNewResponse}
   */
  public ArcusWhatsNewResponse whatsNew(
      ArcusWhatsNewRequest request) throws CoralException, NativeException ;
  

  /**
   * API method
   * 
   * Asynchronous version of {@link #answerQuery(ArcusAnswerRequest)}
   * 
   */
  public void answerQueryAsync(
      ArcusAnswerRequest request, ResultHandler handler);

  
  /**
   * API method
   * 
   * Asynchronous version of {@link #configuration(ArcusConfigurationRequest)}
   * 
   */
  public void configurationAsync(
      ArcusConfigurationRequest request, ResultHandler handler);

  
  /**
   * API method
   * 
   * Asynchronous version of {@link #feedback(ArcusFeedbackRequest)}
   * 
   */
  public void feedbackAsync(
      ArcusFeedbackRequest request, ResultHandler handler);

  
  /**
   * API method
   * 
   * Asynchronous version of
   * {@link #tutorialQuestions(ArcusTutorialQuestionsRequest)}
   * 
   */
  public void tutorialQuestionsAsync(
      ArcusTutorialQuestionsRequest request, ResultHandler handler);

  
  /**
   * API method
   * 
   * Asynchronous version of {@link #whatsNew(ArcusWhatsNewRequest)}
   * 
   */
  public void whatsNewAsync(
      ArcusWhatsNewRequest request, ResultHandler handler);

}
