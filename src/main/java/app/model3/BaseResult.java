package app.model3;

/**
 * Envelope of every server reply: result and code say whether the call worked (code 0 is success, -1 an expired token), msg is the text to show, data the payload.
 */
public class BaseResult<T> {
	private boolean result;
	private int code;
	private String msg;
	private T data;

	public boolean getResult() {
		return result;
	}

	public void setResult(boolean result) {
		this.result = result;
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public T getData() {
		return data;
	}

	public void setData(T data) {
		this.data = data;
	}
}
