/*
 * Exception holding a script's failing exit code; its message, equality and hash depend only on
 * that code.
 */
package com.albevan.bash;

public class BashException extends Exception {

    private final int code;

    public BashException(int exit_code) {
        super();
        this.code = exit_code;
    }

    @Override
    public String getMessage() {
        return "Exit code : " + code;
    }

    public int getExitCode() {
        return code;
    }

    @Override
    public boolean equals(Object ex) {
        if (ex instanceof  BashException) {
            return this.code == ((BashException) ex).code;
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // The hash is 97 * 7 + code, so exit code 1 gives 680.
        int hash = 7;
        hash = 97 * hash + this.code;
        return hash;
    }

}
