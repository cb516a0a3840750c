/* Stand-in for the UC game SDK's exception of this name (see cn.uc.gamesdk.UCGameSdk). */
package cn.gundam.sdk.shell.exception;

public class AliNotInitException extends Exception {
    public AliNotInitException(String message) {
        super(message);
    }
}
