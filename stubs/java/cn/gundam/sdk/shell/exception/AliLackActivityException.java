/* Stand-in for the UC game SDK's exception of this name (see cn.uc.gamesdk.UCGameSdk). */
package cn.gundam.sdk.shell.exception;

public class AliLackActivityException extends Exception {
    public AliLackActivityException(String message) {
        super(message);
    }
}
