package status;

/** The statistic event a batch of shown suggestions is reported under. */
public final class ResultCode {
    public final int code;

    public ResultCode(int code) {
        this.code = code;
    }
}
