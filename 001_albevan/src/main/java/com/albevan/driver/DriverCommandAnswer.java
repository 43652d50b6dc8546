/*
 * A fixed-size char buffer that callers fill in place through getBuffer, plus a status that stays
 * UNKNOWN until it is set. The buffer is 100 chars unless another length is given.
 */
package com.albevan.driver;

public class DriverCommandAnswer {
    public static enum Status {SUCCESS, ERROR, UNKNOWN}

    private static final int DEFAULT_ANSWER_BUFFER_LENGTH = 100;
    private Status status = Status.UNKNOWN;
    private char[] buffer;

    public DriverCommandAnswer() {
        this(DEFAULT_ANSWER_BUFFER_LENGTH);
    }

    public DriverCommandAnswer(final int answerBufferLength) {
        buffer = new char[answerBufferLength];
    }

    public char[] getBuffer() {
        return buffer;
    }

    public String getContents() {
        // trim also strips unfilled '\0' slots at both ends. For example, "OK" written into a
        // 100-char buffer yields "OK".
        return String.valueOf(buffer).trim();
    }

    public int getLength() {
        return buffer.length;
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(final Status status) {
        this.status = status;
    }

    /**
     * Checks capacity, not content: it is true only for a zero-length buffer, even if nothing was
     * written.
     */
    public boolean isEmpty() {
        return buffer.length <= 0;
    }

}
