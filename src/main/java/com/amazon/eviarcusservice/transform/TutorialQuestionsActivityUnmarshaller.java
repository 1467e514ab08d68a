/*
 * Parses the JSON replies of the TutorialQuestions operation. UnmarshalException maps an error
 * body to DependencyException or CoralUnknownException by its "__type". UnmarshalOutput builds an
 * ArcusTutorialQuestionsResponse with a version and a list of TutorialQuestionCategory objects,
 * each with a title, a description and a list of question strings. Any JSON error in either path
 * is rethrown as NativeException, so one malformed category fails the whole response.
 */
package com.amazon.eviarcusservice.transform;

import com.amazon.CoralAndroidClient.ClientBase.ClientOutput;
import com.amazon.CoralAndroidClient.ClientBase.Unmarshaller;
import com.amazon.CoralAndroidClient.Exception.CoralException;
import com.amazon.CoralAndroidClient.Exception.CoralUnknownException;
import com.amazon.CoralAndroidClient.Exception.NativeException;
import com.amazon.eviarcusservice.ArcusTutorialQuestionsResponse;
import com.amazon.eviarcusservice.DependencyException;
import com.amazon.eviarcusservice.TutorialQuestionCategory;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TutorialQuestionsActivityUnmarshaller implements Unmarshaller {
    public CoralException UnmarshalException(String errorData) throws NativeException {
        try {
            JSONObject jsonMessage = new JSONObject(errorData);
            String errorType = jsonMessage.getString("__type");
            String message = "";
            if(jsonMessage.has("message")){
        	message = jsonMessage.getString("message");
            }	
            // Suffix matching maps qualified type names ending in DependencyException to that
            // exception with the message, which defaults to empty when absent.
            if (errorType.endsWith("DependencyException"))
                return new DependencyException(message);
            return new CoralUnknownException(errorType, errorData);
        } catch (JSONException e) {
            throw new NativeException(e);
        }
    }

    public ClientOutput UnmarshalOutput(String outputData) throws NativeException {
        try {
            JSONObject rootNode = new JSONObject(outputData);
            ArcusTutorialQuestionsResponse resultObject = new ArcusTutorialQuestionsResponse();

            if(rootNode.has("version"))
            {            	
            	resultObject.setVersion(rootNode.getInt("version"));
            }
            // Without "categories", setCategories is never called; with an empty array it receives
            // an empty list.
            if(rootNode.has("categories"))
            {            	
            	JSONArray categories = rootNode.getJSONArray("categories");
            	java.util.List<TutorialQuestionCategory> v = new ArrayList<TutorialQuestionCategory>();
            	for(int i = 0; i < categories.length(); i++) {
            		// Each element is read as a string and parsed again as its own JSON object, so
            		// an element must yield JSON object text or parsing throws.
            		JSONObject item = new JSONObject(categories.getString(i));
            		TutorialQuestionCategory category = new TutorialQuestionCategory();
            		if(item.has("title"))
            		{            	
            			category.setTitle(item.getString("title"));
            		}
            		// A category without "questions" gets no setQuestions call; with ["a","b"] it
            		// gets a two-element list in array order.
            		if(item.has("questions"))
            		{            	
            			JSONArray questionsJSONArray = item.getJSONArray("questions");
            			java.util.List<String> questions = new ArrayList<String>();
            			for(int j = 0; j < questionsJSONArray.length(); j++) {
            				String question = questionsJSONArray.getString(j);
            				questions.add(question);
            			}
            			category.setQuestions(questions);
            		}
            		if(item.has("description"))
            		{            	
            			category.setDescription(item.getString("description"));
            		}
            		// Categories are added in array order, including ones that had none of the
            		// three keys.
            		v.add(category);
            	}
            	resultObject.setCategories(v);
            }

            return resultObject;
        } catch (JSONException e) {
            throw new NativeException(e);
        }
    }
}
