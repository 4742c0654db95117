package com.zenratec.util.asyncTask;

/**
 * Parameter of an async task: what the task did with it is kept here, as a status (0 until the
 * task sets one) and an error message.
 */
public class AsyncParameter {

    private int mId;
    private int mKeyId;
    private int mTaskStatus;
    private String mMsgError;

    public AsyncParameter() {
    }

    public AsyncParameter(int id, int keyId) {
        mId = id;
        mKeyId = keyId;
    }

    public int getTaskStatus() {
        return mTaskStatus;
    }

    public void setTaskStatus(int taskStatus) {
        mTaskStatus = taskStatus;
    }

    public String getMsgError() {
        return mMsgError;
    }

    public void setMsgError(String msgError) {
        mMsgError = msgError;
    }
}
