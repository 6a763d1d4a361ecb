/*
 * Declares a single method that writes the implementer's content to a given Appendable.
 */
package com.alibaba.fastjson;

public interface f {
    void writeJSONString(Appendable outputStream);
}
