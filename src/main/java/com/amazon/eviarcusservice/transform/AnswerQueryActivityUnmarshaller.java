/*
 * Turns the JSON text of an answer-query reply into objects from the client's model.
 * UnmarshalException reads an error body and returns, rather than throws, the exception it
 * describes. UnmarshalOutput walks a success body from the top and builds an ArcusAnswerResponse
 * from nested Answer, ByTheWay, TTSParameters, Entity, DisplayText, PropertyValue and
 * EntityLocation objects. Each key is looked up with has() and copied only when present, so a
 * missing key leaves that model field untouched. The entity steps (properties, title, image,
 * hints, subTitles, location) are written out separately for answerEntities, mainEntity and
 * questionEntities, so a change to the entity shape needs the same edit in each copy.
 */
package com.amazon.eviarcusservice.transform;

import com.amazon.CoralAndroidClient.ClientBase.ClientOutput;
import com.amazon.CoralAndroidClient.ClientBase.Unmarshaller;
import com.amazon.CoralAndroidClient.Exception.CoralException;
import com.amazon.CoralAndroidClient.Exception.CoralUnknownException;
import com.amazon.CoralAndroidClient.Exception.NativeException;
import com.amazon.eviarcusservice.Answer;
import com.amazon.eviarcusservice.ArcusAnswerResponse;
import com.amazon.eviarcusservice.ByTheWay;
import com.amazon.eviarcusservice.DependencyException;
import com.amazon.eviarcusservice.DisplayText;
import com.amazon.eviarcusservice.Entity;
import com.amazon.eviarcusservice.EntityLocation;
import com.amazon.eviarcusservice.PropertyValue;
import com.amazon.eviarcusservice.TTSParameters;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has no fields, so calls share no state and each one depends only on its body argument.
 */
public class AnswerQueryActivityUnmarshaller implements Unmarshaller {
    
    /**
     * Builds the exception object for an error reply and hands it back for the caller to throw or
     * inspect; only a JSON parse failure is thrown from here.
     */
    public CoralException UnmarshalException(String body) throws NativeException {
    	
        try
        {
        	JSONObject obj = new JSONObject(body);
        	// "__type" is required: getString throws JSONException when it is absent, and the
        	// catch below turns that into NativeException instead of an unknown-error result.
        	String errorCode = obj.getString("__type");
        	// Stays empty when the body carries no "message", so a DependencyException is still
        	// built, with empty text.
        	String message = "";
        	
        	if(obj.has("message"))
        	{
        		message = obj.getString("message");
        	}
            // Matches on the suffix, so a qualified type such as "ns#DependencyException" and the
            // bare "DependencyException" both map to the typed exception.
            if (errorCode.endsWith("DependencyException")) {
                DependencyException error = new DependencyException(message);
                return error;
            }
            else {
                // Any other type keeps both its name and the whole raw body, so nothing in the
                // reply is lost for the caller.
                return new CoralUnknownException(errorCode, body);
            }
        }
        catch(JSONException e)
        {
        	// Wraps the parse error in NativeException, the only checked exception this interface
        	// method declares.
        	throw new NativeException(e);
        }
    }
    
    /**
     * Reads a success reply; the order in which sections are handled does not matter, because each
     * writes a separate field of the result.
     */
    public ClientOutput UnmarshalOutput(String body) throws NativeException {
            try {
            // The body must be a JSON object as a whole; anything else fails here with
            // JSONException and ends up as NativeException.
            JSONObject obj = new JSONObject(body);
            // Starts empty, so a body "{}" returns a response with none of byTheWay, answer,
            // requestId or ttsParameters set.
            ArcusAnswerResponse result = new ArcusAnswerResponse();
            
            // ByTheWay is set on the result whenever the key exists, even when none of its three
            // inner keys do.
            if(obj.has("byTheWay"))
            {
            	JSONObject byTheWay = obj.getJSONObject("byTheWay");
            	ByTheWay btwObj = new ByTheWay();
            	
            	if(byTheWay.has("question"))
            	{
            		btwObj.setQuestion(byTheWay.getString("question"));
            	}
            	
            	if(byTheWay.has("text"))
            	{
            		btwObj.setText(byTheWay.getString("text"));
            	}
            	
            	if(byTheWay.has("link"))
            	{
            		btwObj.setLink(byTheWay.getString("link"));
            	}
            
                result.setByTheWay(btwObj);
            }
            
            // The answer section holds the bulk of the reply; every sub-key is optional and is
            // copied onto answerObj independently.
            if(obj.has("answer"))
            {
            	JSONObject answer = obj.getJSONObject("answer");
            	Answer answerObj = new Answer();
            	
            	if(answer.has("inputText"))
            	{
            		answerObj.setInputText(answer.getString("inputText"));
            	}
            	
            	if(answer.has("fullAnswerText"))
            	{
            		answerObj.setFullAnswerText(answer.getString("fullAnswerText"));
            	}
            	
            	if(answer.has("template"))
            	{
            		answerObj.setTemplate(answer.getString("template"));
            	}
            	
            	if(answer.has("spokenAnswerText"))
            	{
            		answerObj.setSpokenAnswerText(answer.getString("spokenAnswerText"));
            	}
            	
            	if(answer.has("listIntroductionText"))
            	{
            		answerObj.setListIntroductionText(answer.getString("listIntroductionText"));
            	}
            	
            	// A present but empty array still yields an empty list on the Answer, which a
            	// caller can tell apart from a missing key, where the list is never set.
            	if(answer.has("answerEntities"))
            	{
            		JSONArray answerEntities = answer.getJSONArray("answerEntities");
            		final ArrayList<Entity> answerEntitiesResult = new ArrayList<Entity>();
                    // Builds the list in array order, so entity i of the reply is element i of the
                    // result.
                    for (int i = 0; i < answerEntities.length(); i++) {
                        // Each element is read as a string and parsed again as its own JSONObject;
                        // an element that does not yield object text raises JSONException and
                        // aborts the whole reply.
                        final JSONObject answerEntitiesElementJson = new JSONObject(answerEntities.getString(i));
                        Entity answerEntitiesElement = new Entity();
						
						// Properties map each name to a list of values; every value in each list
						// is parsed into a PropertyValue with the same four optional keys.
						if(answerEntitiesElementJson.has("properties"))
						{
							JSONObject properties = answerEntitiesElementJson.getJSONObject("properties");
							Map<String,List<PropertyValue>> propertiesResult = new HashMap<String,List<PropertyValue>>();
							// keys() is untyped in this JSON library, hence the suppressed warning
							// on the cast to Iterator<String>.
							@SuppressWarnings("unchecked")
							Iterator<String> iterator = properties.keys();
							while(iterator.hasNext())
							{
								String key = iterator.next();
								// Every property must hold an array; a single object or string
								// under a key makes getJSONArray throw and fails the whole reply.
								JSONArray propertiesValueJson = properties.getJSONArray(key);
								ArrayList<PropertyValue> propertiesResultArray = new ArrayList<PropertyValue>();
								for (int x = 0; x < propertiesValueJson.length(); x++) {
			                        // Like the entity elements, each property value is read as
			                        // text and parsed into an object before its keys are copied.
			                        final JSONObject propertiesValueJsonObject = new JSONObject(propertiesValueJson.getString(x));
			                        PropertyValue propertiesValueJsonResult = new PropertyValue();
			                        
			                        if(propertiesValueJsonObject.has("tkid"))
			            			{
			            				propertiesValueJsonResult.setTkid(propertiesValueJsonObject.getString("tkid"));
			            			}
			                        
			                        if(propertiesValueJsonObject.has("sourceUrl"))
			            			{
			            				propertiesValueJsonResult.setSourceUrl(propertiesValueJsonObject.getString("sourceUrl"));
			            			}
			                        
			                        if(propertiesValueJsonObject.has("value"))
			            			{
			            				propertiesValueJsonResult.setValue(propertiesValueJsonObject.getString("value"));
			            			}
			                        
			                        if(propertiesValueJsonObject.has("source"))
			            			{
			            				propertiesValueJsonResult.setSource(propertiesValueJsonObject.getString("source"));
			            			}
			                        
			                        propertiesResultArray.add(propertiesValueJsonResult);
			                    }
								// The result is a HashMap, so the order of property names from the
								// reply is not kept.
								propertiesResult.put(key, propertiesResultArray);
							}
							
							answerEntitiesElement.setProperties(propertiesResult);
						}
						
						// A title becomes a DisplayText; the same four keys (url, level, tkid,
						// text) are read for titles and subtitles.
						if(answerEntitiesElementJson.has("title"))
						{
							JSONObject title = answerEntitiesElementJson.getJSONObject("title");
			    			DisplayText titleResult = new DisplayText();
			    			
			    			if(title.has("url"))
			    			{
			    				titleResult.setUrl(title.getString("url"));
			    			}
			    			
			    			if(title.has("level"))
			    			{
			    				// The level arrives as text and is parsed as a short: "2" gives 2,
			    				// while "40000" is above 32767 and throws NumberFormatException,
			    				// which the JSONException catch does not handle, so it leaves the
			    				// method as is.
			    				titleResult.setLevel(Short.valueOf((title.getString("level"))));
			    			}
			    			
			    			if(title.has("tkid"))
			    			{
			    				titleResult.setTkid(title.getString("tkid"));
			    			}
			    			
			    			if(title.has("text"))
			    			{
			    				titleResult.setText(title.getString("text"));
			    			}
			    			
			    			answerEntitiesElement.setTitle(titleResult);
						}
						
						// An image reuses PropertyValue and the four keys read for property
						// values, but holds a single object, not a list.
						if(answerEntitiesElementJson.has("image"))
						{
							JSONObject image = answerEntitiesElementJson.getJSONObject("image");
			    			PropertyValue imageResult = new PropertyValue();
			    			
			    			if(image.has("tkid"))
			    			{
			    				imageResult.setTkid(image.getString("tkid"));
			    			}
			    			
			    			if(image.has("sourceUrl"))
			    			{
			    				imageResult.setSourceUrl(image.getString("sourceUrl"));
			    			}
			    			
			    			if(image.has("value"))
			    			{
			    				imageResult.setValue(image.getString("value"));
			    			}
			    			
			    			if(image.has("source"))
			    			{
			    				imageResult.setSource(image.getString("source"));
			    			}
			    			
			    			answerEntitiesElement.setImage(imageResult);
						}
            		
						// These three are plain strings copied as they are; no value is checked.
						if(answerEntitiesElementJson.has("displayHint"))
						{
							answerEntitiesElement.setDisplayHint(answerEntitiesElementJson.getString("displayHint"));
						}
            		
						if(answerEntitiesElementJson.has("layout"))
						{
							answerEntitiesElement.setLayout(answerEntitiesElementJson.getString("layout"));
						}
            		
						if(answerEntitiesElementJson.has("tkid"))
						{
							answerEntitiesElement.setTkid(answerEntitiesElementJson.getString("tkid"));
						}
            		
						// Subtitles keep their reply order and, like entities, each element is
						// reparsed from its string form.
						if(answerEntitiesElementJson.has("subTitles"))
						{
							JSONArray subTitles = answerEntitiesElementJson.getJSONArray("subTitles");
				    		final ArrayList<DisplayText> subTitlesResult = new ArrayList<DisplayText>();
				            for (int x = 0; x < subTitles.length(); x++) {
				                 final JSONObject subTitlesElementJson = new JSONObject(subTitles.getString(x));
				                 DisplayText subTitlesElement = new DisplayText();
				                 
				                 if(subTitlesElementJson.has("url"))
				                 {
				                	 subTitlesElement.setUrl(subTitlesElementJson.getString("url"));
				                 }
				                 
				                 if(subTitlesElementJson.has("level"))
				                 {
				                	 // Same short parsing as a title level, with the same
				                	 // NumberFormatException on text that is not a number in short
				                	 // range.
				                	 subTitlesElement.setLevel(Short.valueOf((subTitlesElementJson.getString("level"))));
				                 }
				                 
				                 if(subTitlesElementJson.has("tkid"))
				                 {
				                	 subTitlesElement.setTkid(subTitlesElementJson.getString("tkid"));
				                 }
				                 
				                 if(subTitlesElementJson.has("text"))
				                 {
				                	 subTitlesElement.setText(subTitlesElementJson.getString("text"));
				                 }
				                 
				                 subTitlesResult.add(subTitlesElement);
				            }

				            answerEntitiesElement.setSubTitles(subTitlesResult);
						}
						
						// Location numbers are read as strings and converted, so the reply may
						// carry them either as JSON numbers or as numeric text.
						if(answerEntitiesElementJson.has("location"))
						{
							JSONObject location = answerEntitiesElementJson.getJSONObject("location");
							EntityLocation locationResult = new EntityLocation();
							
							if(location.has("zoom"))
			    			{
								// Zoom is parsed as a short and latitude and longitude as doubles:
								// "15" gives 15 and "47.6" gives 47.6, while non-numeric text
								// throws NumberFormatException out of the method.
								locationResult.setZoom(Short.valueOf(location.getString("zoom")));
			    			}
							
							if(location.has("latitude"))
			    			{
								locationResult.setLatitude(Double.valueOf(location.getString("latitude")));
			    			}
							
							if(location.has("longitude"))
			    			{
								locationResult.setLongitude(Double.valueOf(location.getString("longitude")));
			    			}
							
							answerEntitiesElement.setLocation(locationResult);
						}
                    
                    // The entity is appended even when none of its keys are present, so list
                    // length always equals array length.
                    answerEntitiesResult.add(answerEntitiesElement);
                    }

                    answerObj.setAnswerEntities(answerEntitiesResult);
            	}
            	
            	// mainEntity is a single object, not an array, and is parsed by the same steps as
            	// each element of answerEntities.
            	if(answer.has("mainEntity"))
            	{
            		JSONObject mainEntity = answer.getJSONObject("mainEntity");
            		Entity mainEntityResult = new Entity();
                    
                    // Same property-list conversion as for answer entities: one list of
                    // PropertyValue per key, kept in a HashMap.
                    if(mainEntity.has("properties"))
					{
						JSONObject properties = mainEntity.getJSONObject("properties");
						Map<String,List<PropertyValue>> propertiesResult = new HashMap<String,List<PropertyValue>>();
						@SuppressWarnings("unchecked")
						Iterator<String> iterator = properties.keys();
						while(iterator.hasNext())
						{
							String key = iterator.next();
							JSONArray propertiesValueJson = properties.getJSONArray(key);
							ArrayList<PropertyValue> propertiesResultArray = new ArrayList<PropertyValue>();
							for (int x = 0; x < propertiesValueJson.length(); x++) {
		                        final JSONObject propertiesValueJsonObject = new JSONObject(propertiesValueJson.getString(x));
		                        PropertyValue propertiesValueJsonResult = new PropertyValue();
		                        
		                        if(propertiesValueJsonObject.has("tkid"))
		            			{
		            				propertiesValueJsonResult.setTkid(propertiesValueJsonObject.getString("tkid"));
		            			}
		                        
		                        if(propertiesValueJsonObject.has("sourceUrl"))
		            			{
		            				propertiesValueJsonResult.setSourceUrl(propertiesValueJsonObject.getString("sourceUrl"));
		            			}
		                        
		                        if(propertiesValueJsonObject.has("value"))
		            			{
		            				propertiesValueJsonResult.setValue(propertiesValueJsonObject.getString("value"));
		            			}
		                        
		                        if(propertiesValueJsonObject.has("source"))
		            			{
		            				propertiesValueJsonResult.setSource(propertiesValueJsonObject.getString("source"));
		            			}
		                        
		                        propertiesResultArray.add(propertiesValueJsonResult);
		                    }
							propertiesResult.put(key, propertiesResultArray);
						}
						
                        mainEntityResult.setProperties(propertiesResult);
					}
                    
                    // The title, image, hint and location steps below match the answerEntities
                    // version key for key.
                    if(mainEntity.has("title"))
            		{
            			JSONObject title = mainEntity.getJSONObject("title");
            			DisplayText titleResult = new DisplayText();
            			
            			if(title.has("url"))
            			{
            				titleResult.setUrl(title.getString("url"));
            			}
            			
            			if(title.has("level"))
            			{
            				// A level outside the short range or not numeric throws
            				// NumberFormatException, not NativeException.
            				titleResult.setLevel(Short.valueOf((title.getString("level"))));
            			}
            			
            			if(title.has("tkid"))
            			{
            				titleResult.setTkid(title.getString("tkid"));
            			}
            			
            			if(title.has("text"))
            			{
            				titleResult.setText(title.getString("text"));
            			}
            			
            			mainEntityResult.setTitle(titleResult);
            		}
                    
                    if(mainEntity.has("image"))
            		{
            			JSONObject image = mainEntity.getJSONObject("image");
            			PropertyValue imageResult = new PropertyValue();
            			
            			if(image.has("tkid"))
            			{
            				imageResult.setTkid(image.getString("tkid"));
            			}
            			
            			if(image.has("sourceUrl"))
            			{
            				imageResult.setSourceUrl(image.getString("sourceUrl"));
            			}
            			
            			if(image.has("value"))
            			{
            				imageResult.setValue(image.getString("value"));
            			}
            			
            			if(image.has("source"))
            			{
            				imageResult.setSource(image.getString("source"));
            			}
            			
            			mainEntityResult.setImage(imageResult);
            		}
                    
                    if(mainEntity.has("displayHint"))
            		{
            			mainEntityResult.setDisplayHint(mainEntity.getString("displayHint"));
            		}
                    
                    if(mainEntity.has("layout"))
            		{
            			mainEntityResult.setLayout(mainEntity.getString("layout"));
            		}
                    
                    if(mainEntity.has("tkid"))
            		{
            			mainEntityResult.setTkid(mainEntity.getString("tkid"));
            		}
                    
                    // Loop variable here is i, as the outer entity loop is absent in this branch;
                    // behaviour matches the subtitle parsing above.
                    if(mainEntity.has("subTitles"))
            		{
            			JSONArray subTitles = mainEntity.getJSONArray("subTitles");
                		final ArrayList<DisplayText> subTitlesResult = new ArrayList<DisplayText>();
                        for (int i = 0; i < subTitles.length(); i++) {
                             final JSONObject subTitlesElementJson = new JSONObject(subTitles.getString(i));
                             DisplayText subTitlesElement = new DisplayText();
                             
                             if(subTitlesElementJson.has("url"))
                             {
                            	 subTitlesElement.setUrl(subTitlesElementJson.getString("url"));
                             }
                             
                             if(subTitlesElementJson.has("level"))
                             {
                            	 subTitlesElement.setLevel(Short.valueOf((subTitlesElementJson.getString("level"))));
                             }
                             
                             if(subTitlesElementJson.has("tkid"))
                             {
                            	 subTitlesElement.setTkid(subTitlesElementJson.getString("tkid"));
                             }
                             
                             if(subTitlesElementJson.has("text"))
                             {
                            	 subTitlesElement.setText(subTitlesElementJson.getString("text"));
                             }
                             
                             subTitlesResult.add(subTitlesElement);
                        }
        
                        mainEntityResult.setSubTitles(subTitlesResult);
            		}
            		
					// The extra parentheses around getString change nothing; parsing matches the
					// other location branches.
					if(mainEntity.has("location"))
					{
						JSONObject location = mainEntity.getJSONObject("location");
						EntityLocation locationResult = new EntityLocation();
						
						if(location.has("zoom"))
		    			{
							locationResult.setZoom(Short.valueOf((location.getString("zoom"))));
		    			}
						
						if(location.has("latitude"))
		    			{
							locationResult.setLatitude(Double.valueOf((location.getString("latitude"))));
		    			}
						
						if(location.has("longitude"))
		    			{
							locationResult.setLongitude(Double.valueOf((location.getString("longitude"))));
		    			}
						
						mainEntityResult.setLocation(locationResult);
					}
                            		
            	    // Set whenever the key exists, even if the entity object was empty.
            	    answerObj.setMainEntity(mainEntityResult);
            	}
            
            	// Question entities are parsed exactly like answer entities, into a separate list
            	// on the Answer.
            	if(answer.has("questionEntities"))
            	{
            		JSONArray questionEntities = answer.getJSONArray("questionEntities");
            		final ArrayList<Entity> questionEntitiesResult = new ArrayList<Entity>();
                    for (int i = 0; i < questionEntities.length(); i++) {
                         // Elements are reparsed from string form; a non-object element fails the
                         // whole reply with NativeException.
                         final JSONObject questionEntitiesElementJson = new JSONObject(questionEntities.getString(i));
                         Entity questionEntitiesElement = new Entity();

						if(questionEntitiesElementJson.has("properties"))
						{
							JSONObject properties = questionEntitiesElementJson.getJSONObject("properties");
							Map<String,List<PropertyValue>> propertiesResult = new HashMap<String,List<PropertyValue>>();
							@SuppressWarnings("unchecked")
							Iterator<String> iterator = properties.keys();
							while(iterator.hasNext())
							{
								String key = iterator.next();
								JSONArray propertiesValueJson = properties.getJSONArray(key);
								ArrayList<PropertyValue> propertiesResultArray = new ArrayList<PropertyValue>();
								for (int x = 0; x < propertiesValueJson.length(); x++) {
			                        final JSONObject propertiesValueJsonObject = new JSONObject(propertiesValueJson.getString(x));
			                        PropertyValue propertiesValueJsonResult = new PropertyValue();
			                        
			                        if(propertiesValueJsonObject.has("tkid"))
			            			{
			            				propertiesValueJsonResult.setTkid(propertiesValueJsonObject.getString("tkid"));
			            			}
			                        
			                        if(propertiesValueJsonObject.has("sourceUrl"))
			            			{
			            				propertiesValueJsonResult.setSourceUrl(propertiesValueJsonObject.getString("sourceUrl"));
			            			}
			                        
			                        if(propertiesValueJsonObject.has("value"))
			            			{
			            				propertiesValueJsonResult.setValue(propertiesValueJsonObject.getString("value"));
			            			}
			                        
			                        if(propertiesValueJsonObject.has("source"))
			            			{
			            				propertiesValueJsonResult.setSource(propertiesValueJsonObject.getString("source"));
			            			}
			                        
			                        propertiesResultArray.add(propertiesValueJsonResult);
			                    }
								propertiesResult.put(key, propertiesResultArray);
							}
							
							questionEntitiesElement.setProperties(propertiesResult);
						}

						if(questionEntitiesElementJson.has("title"))
						{
							JSONObject title = questionEntitiesElementJson.getJSONObject("title");
			    			DisplayText titleResult = new DisplayText();
			    			
			    			if(title.has("url"))
			    			{
			    				titleResult.setUrl(title.getString("url"));
			    			}
			    			
			    			if(title.has("level"))
			    			{
			    				titleResult.setLevel(Short.valueOf((title.getString("level"))));
			    			}
			    			
			    			if(title.has("tkid"))
			    			{
			    				titleResult.setTkid(title.getString("tkid"));
			    			}
			    			
			    			if(title.has("text"))
			    			{
			    				titleResult.setText(title.getString("text"));
			    			}
			    			
		                    questionEntitiesElement.setTitle(titleResult);
						}

						if(questionEntitiesElementJson.has("image"))
						{
							JSONObject image = questionEntitiesElementJson.getJSONObject("image");
			    			PropertyValue imageResult = new PropertyValue();
			    			
			    			if(image.has("tkid"))
			    			{
			    				imageResult.setTkid(image.getString("tkid"));
			    			}
			    			
			    			if(image.has("sourceUrl"))
			    			{
			    				imageResult.setSourceUrl(image.getString("sourceUrl"));
			    			}
			    			
			    			if(image.has("value"))
			    			{
			    				imageResult.setValue(image.getString("value"));
			    			}
			    			
			    			if(image.has("source"))
			    			{
			    				imageResult.setSource(image.getString("source"));
			    			}
			    			
                            questionEntitiesElement.setImage(imageResult);
						}

						if(questionEntitiesElementJson.has("displayHint"))
						{
							questionEntitiesElement.setDisplayHint(questionEntitiesElementJson.getString("displayHint"));
						}

						if(questionEntitiesElementJson.has("layout"))
						{
							questionEntitiesElement.setLayout(questionEntitiesElementJson.getString("layout"));
						}

						if(questionEntitiesElementJson.has("tkid"))
						{
							questionEntitiesElement.setTkid(questionEntitiesElementJson.getString("tkid"));
						}

						if(questionEntitiesElementJson.has("subTitles"))
						{
							JSONArray subTitles = questionEntitiesElementJson.getJSONArray("subTitles");
				    		final ArrayList<DisplayText> subTitlesResult = new ArrayList<DisplayText>();
				            for (int x = 0; x < subTitles.length(); x++) {
				                 final JSONObject subTitlesElementJson = new JSONObject(subTitles.getString(x));
				                 DisplayText subTitlesElement = new DisplayText();
				                 
				                 if(subTitlesElementJson.has("url"))
				                 {
				                	 subTitlesElement.setUrl(subTitlesElementJson.getString("url"));
				                 }
				                 
				                 if(subTitlesElementJson.has("level"))
				                 {
				                	 subTitlesElement.setLevel(Short.valueOf((subTitlesElementJson.getString("level"))));
				                 }
				                 
				                 if(subTitlesElementJson.has("tkid"))
				                 {
				                	 subTitlesElement.setTkid(subTitlesElementJson.getString("tkid"));
				                 }
				                 
				                 if(subTitlesElementJson.has("text"))
				                 {
				                	 subTitlesElement.setText(subTitlesElementJson.getString("text"));
				                 }
				                 
				                 subTitlesResult.add(subTitlesElement);
				            }

		                    questionEntitiesElement.setSubTitles(subTitlesResult);
						}

						if(questionEntitiesElementJson.has("location"))
						{
							JSONObject location = questionEntitiesElementJson.getJSONObject("location");
							EntityLocation locationResult = new EntityLocation();
							
							if(location.has("zoom"))
			    			{
								locationResult.setZoom(Short.valueOf(location.getString("zoom")));
			    			}
							
							if(location.has("latitude"))
			    			{
								locationResult.setLatitude(Double.valueOf(location.getString("latitude")));
			    			}
							
							if(location.has("longitude"))
			    			{
								locationResult.setLongitude(Double.valueOf(location.getString("longitude")));
			    			}
							
		                    questionEntitiesElement.setLocation(locationResult);
						}
                                   
                    // Appended in array order, one Entity per element whatever keys it holds.
                    questionEntitiesResult.add(questionEntitiesElement);
                    }

                    answerObj.setQuestionEntities(questionEntitiesResult);
            	}
            
            	// Answer-level properties use the same conversion as entity properties: each key
            	// must map to an array of value objects.
            	if(answer.has("properties"))
            	{
            		JSONObject properties = answer.getJSONObject("properties");
					Map<String,List<PropertyValue>> propertiesResult = new HashMap<String,List<PropertyValue>>();
					@SuppressWarnings("unchecked")
					Iterator<String> iterator = properties.keys();
					while(iterator.hasNext())
					{
						String key = iterator.next();
						JSONArray propertiesValueJson = properties.getJSONArray(key);
						ArrayList<PropertyValue> propertiesResultArray = new ArrayList<PropertyValue>();
						for (int i = 0; i < propertiesValueJson.length(); i++) {
		                     final JSONObject propertiesValueJsonObject = new JSONObject(propertiesValueJson.getString(i));
		                     PropertyValue propertiesValueJsonResult = new PropertyValue();
		                     
		                     if(propertiesValueJsonObject.has("tkid"))
		        			 {
		        				propertiesValueJsonResult.setTkid(propertiesValueJsonObject.getString("tkid"));
		        			 }
		                     
		                     if(propertiesValueJsonObject.has("sourceUrl"))
		        			 {
		        				propertiesValueJsonResult.setSourceUrl(propertiesValueJsonObject.getString("sourceUrl"));
		        			 }
		                     
		                     if(propertiesValueJsonObject.has("value"))
		        			 {
		        				propertiesValueJsonResult.setValue(propertiesValueJsonObject.getString("value"));
		        			 }
		                     
		                     if(propertiesValueJsonObject.has("source"))
		        			 {
		        				propertiesValueJsonResult.setSource(propertiesValueJsonObject.getString("source"));
		        			 }
		                     
		                     propertiesResultArray.add(propertiesValueJsonResult);
		                }
						propertiesResult.put(key, propertiesResultArray);
					}
					
					answerObj.setProperties(propertiesResult);
            	}
            
            	// Only this field is read as a boolean; getBoolean accepts true or false, or the
            	// strings "true" or "false" ignoring case, and throws JSONException for anything
            	// else.
            	if(answer.has("allowFeedback"))
            	{
            		answerObj.setAllowFeedback(answer.getBoolean("allowFeedback"));
            	}
            
            	if(answer.has("spokenAnswerSSML"))
            	{
            		// Stored as text exactly as received; no markup is checked or changed.
            		answerObj.setSpokenAnswerSSML(answer.getString("spokenAnswerSSML"));
            	}
            	
            	if(answer.has("answeredQuestion"))
            	{
            		answerObj.setAnsweredQuestion(answer.getString("answeredQuestion"));
            	}
            	
            	// The Answer is attached only after every sub-key has been read, so a failure part
            	// way through yields no response at all.
            	result.setAnswer(answerObj);
            }	
            
            // requestId sits at the top level of the reply, beside answer, not inside it.
            if(obj.has("requestId"))
            {
            	result.setRequestId(obj.getString("requestId"));
            }

            // TTS settings are copied as six independent optional strings; none is checked or
            // converted.
            if(obj.has("ttsParameters"))
            {
            	JSONObject ttsParameters = obj.getJSONObject("ttsParameters");
            	TTSParameters ttsParametersObj = new TTSParameters();
            	
            	if(ttsParameters.has("accessId"))
            	{
            		ttsParametersObj.setAccessId(ttsParameters.getString("accessId"));
            	}
            	
            	if(ttsParameters.has("date"))
            	{
            		ttsParametersObj.setDate(ttsParameters.getString("date"));
            	}
            	
            	if(ttsParameters.has("voice"))
            	{
            		ttsParametersObj.setVoice(ttsParameters.getString("voice"));
            	}
            	
            	if(ttsParameters.has("key"))
            	{
            		ttsParametersObj.setKey(ttsParameters.getString("key"));
            	}
            	
            	if(ttsParameters.has("endpoint"))
            	{
            		ttsParametersObj.setEndpoint(ttsParameters.getString("endpoint"));
            	}
            	
            	if(ttsParameters.has("region"))
            	{
            		ttsParametersObj.setRegion(ttsParameters.getString("region"));
            	}
            	
            	// Set whenever the key exists, even if it held none of the six fields.
            	result.setTtsParameters(ttsParametersObj);
            }
            
            // Returned as the ClientOutput the interface asks for; callers need to cast it to
            // ArcusAnswerResponse.
            return result;	
        }
        catch (JSONException e) {
            // Any JSON parse or type failure from any depth ends here, so the caller sees one
            // exception type for a malformed reply.
            throw new NativeException(e);
        }
    }
}
