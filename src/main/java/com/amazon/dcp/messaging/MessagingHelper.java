package com.amazon.dcp.messaging;

/**
 * Shared values of the messaging helpers.
 */
final class MessagingHelper
{
  static final String TAG = MessagingHelper.class.getName();

  private MessagingHelper()
  {
  }
}
