package com.ralvevo.jalsalia.commons.logger;

/**
 * 处理{@link CpNode}
 */
public interface INode {
    /**
     * 获取页面节点信息
     */
    CpNode getNode();
}
