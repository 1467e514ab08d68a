package com.amazon.device.crashmanager;

/**
 * One crash entry: its tag, its text and when it happened.
 */
public class Artifact {
	private final String mTag;
	private final String mText;
	private final long mCreationTimeMillis;

	public Artifact(final String tag, final String text, final long creationTimeMillis) {
		mTag = tag;
		mText = text;
		mCreationTimeMillis = creationTimeMillis;
	}

	public String getTag() {
		return mTag;
	}

	public String getText() {
		return mText;
	}

	public long getCreationTimeMillis() {
		return mCreationTimeMillis;
	}
}
