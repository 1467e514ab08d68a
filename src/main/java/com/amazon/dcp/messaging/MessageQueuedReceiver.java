/*
 * Broadcast receiver that hands the result of a queued message back to a waiting thread: it fills
 * shared atomic references with the queued id and any exception, then releases a latch.
 */
package com.amazon.dcp.messaging;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Waits for callback when queueMessage has been invoked on the underlying service 
 *
 */
final class MessageQueuedReceiver extends BroadcastReceiver 
{
  final String messageId;
  final AtomicReference idRef;
  final AtomicReference returnedException;
  final CountDownLatch messageQueuedSignal;

  MessageQueuedReceiver(String messageId, AtomicReference idRef, AtomicReference returnedException, CountDownLatch messageQueuedSignal)
  {
    super();
    this.messageId = messageId;
    this.idRef = idRef;
    this.returnedException = returnedException;
    this.messageQueuedSignal = messageQueuedSignal;
  }

  @Override
  public final void onReceive(Context context, Intent intent)
  {
    String callbackId = intent.getStringExtra("com.amazon.dcp.messaging.extras.MSG_CALLBACK_ID");
    // Broadcasts carrying another callback id are ignored and leave the latch untouched.
    if (messageId.equals(callbackId))
    {
      String queuedMessageId = intent.getStringExtra("com.amazon.dcp.messaging.extras.QUEUE_MESSAGE_ID");
      idRef.set(queuedMessageId);
      Throwable throwable = (Throwable)intent.getSerializableExtra("com.amazon.dcp.messaging.extras.QUEUE_MESSAGE_EXCEPTION");
      returnedException.set(throwable);
      // Counting down last matters: the latch guarantees that the waiter sees both references set
      // once await returns; a missing exception extra stores null.
      messageQueuedSignal.countDown();
    }
  }
}
