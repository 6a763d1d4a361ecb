package app.process;

/**
 * 事件管理通知类
 */
public abstract class DataHandler<T> {
	/**
	 * 处理返回接收到数据和数据对象转换
	 * @param data 接收到数据
	 * @return 数据对象转换
	 */
	public abstract T transform(T data);
	/**
	 * 处理接收到的数据
	 * @param data 接收到数据
	 */
	public abstract void accept(T data);
	
}
