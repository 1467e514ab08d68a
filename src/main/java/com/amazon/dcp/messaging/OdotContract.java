/*
 * Holds the outbox table's name, its column names, and the integer codes stored in its transport
 * column. Both classes have private constructors and no instances, so they only carry these
 * constants.
 */
package com.amazon.dcp.messaging;

public final class OdotContract
{
  private OdotContract()
  {
  }

  /**
   * Column names and constants for the messaging outbox table.
   */
  public static final class Outbox
  {
    private Outbox()
    {
      // no op
    }
  
    public static final String TABLE_NAME = "outbox";
  
    /**
     * Android's conventional row id column name.
     */
    public static final String ID = "_id";
    public static final String SIGNATURE = "signature";
    public static final String EXPIRATION = "expiration";
    public static final String STATUS = "status";
    public static final String RETRIES = "retries";
    /**
     * Marked deprecated, so any code that uses it gets a compiler warning.
     */
    @Deprecated
    public static final String RETRIES_LEFT = "retriesLeft";
    public static final String RETRY_AFTER = "retryAfter";
    public static final String CRC = "crc";
    public static final String DESCRIPTION = "description";
    public static final String ALGORITHM_ID = "algorithmId";
    public static final String PAYLOAD = "payload";
    public static final String TOKEN_ID = "tokenId";
    public static final String TOPIC = "topic";
    public static final String APP = "app";
    public static final String DISPATCH_BY = "dispatchBy";
    public static final String TRANSPORT = "transport";
  
    /**
     * Values stored in the TRANSPORT column.
     */
    public static final int TRANSPORT_LAN = 0;
    public static final int TRANSPORT_WAN = 1;
  }
}
