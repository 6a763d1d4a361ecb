package com.cytetor.share.ilayer;

/**
 * Pairs supplying a request object with receiving a result of the same type.
 */
public interface IRequestResultInfo<T> {

	/**
	 * 传递需要的对象
	 * @return T extends Object
	 */
	public T requestInfo();

	/**
	 * 返回请求的对象结果
	 * @param response
	 */
	public void resultInfo(T response);

}
