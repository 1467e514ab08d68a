/*
 * Holds process-wide static caches of answer records and their inflated views, both keyed by a
 * long id. getAnswer fills the record cache from the content provider on a miss, and getAnswerView
 * inflates and binds a view only on the first request for an id. removeAnswer and putAnswer also
 * clear the view stored under the record's id, so record ids and view ids are expected to
 * coincide.
 */
package com.belrora.android.evi.answers;

import android.content.Context;
import android.support.v4.util.LongSparseArray;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.belrora.android.evi.R;
import com.belrora.android.evi.entityviews.QuestionAnswerView;

import java.util.ArrayList;
import java.util.List;

public final class AnswerCache {

    private static LongSparseArray<AnswerRecord> answerCache;
    private static LongSparseArray<QuestionAnswerView> viewCache;

    static {
        // 50 is only an initial capacity; both arrays grow as entries are added.
        answerCache = new LongSparseArray<AnswerRecord>(50);
        viewCache = new LongSparseArray<QuestionAnswerView>(50);
    }

    public static AnswerRecord getAnswer(Context context, long answerId){

		AnswerRecord answer = answerCache.get(answerId);
		
		if(answer == null){
			// loadById returns a record even when no row matches, so a missing id is cached as an
			// empty record with row id 0.
			answer = AnswerRecord.loadById(answerId, context);

			answerCache.put(answerId, answer);
		}
		
		return answer;
	}
	
	public static AnswerRecord getAnswerByRequestId(String requestId) {
        AnswerRecord answerRecord = null;

        // Only cached records are searched, so an uncached request id yields null; requestId must
        // not be null.
        for (int index = 0; index < answerCache.size(); index++) {
            AnswerRecord possibleAnswerRecord = answerCache.valueAt(index);

            if (requestId.equals(possibleAnswerRecord.getRequestId())) {
                answerRecord = possibleAnswerRecord;
                break;
            }
        }

        return answerRecord;
    }

	public static QuestionAnswerView getAnswerView(Context context, ViewGroup parent, long viewId, AnswerRecord answer){
		QuestionAnswerView answerView = viewCache.get(viewId);

        if (answerView == null){
			answerView = (QuestionAnswerView)LayoutInflater.from(context).inflate(R.layout.questionanswer, parent, false);
			// The answer is bound only on first inflation; later calls with the same viewId return
			// the cached view and ignore the answer argument.
			answerView.bindAnswer(answer);
			
			viewCache.put(viewId, answerView);
		}

        return answerView;
	}

    public static List<AnswerRecord> getAllAnswers(){
        ArrayList<AnswerRecord> answers = new ArrayList<AnswerRecord>(answerCache.size());

        for (int i = 0; i < answerCache.size(); i++)
            answers.add(answerCache.valueAt(i));
        
        return answers;
    }
 
    public static void removeAnswer(long answerId){
    	answerCache.remove(answerId);
    	
    	removeAnswerView(answerId);
    }
    
    public static void putAnswer(long answerId, AnswerRecord answer){
    	// Removing first drops any view bound to the old record, so the next getAnswerView call
    	// inflates one for the new record.
    	removeAnswer(answerId);
    	answerCache.put(answerId, answer);
    }
    
    public static void removeAnswerView(long answerId){
    	QuestionAnswerView answerView = viewCache.get(answerId);
    	
    	// Pending refresh work is cancelled before the view leaves the cache.
    	if (answerView != null)
    		answerView.cancelRefresh();

    	viewCache.remove(answerId);
    }
}
