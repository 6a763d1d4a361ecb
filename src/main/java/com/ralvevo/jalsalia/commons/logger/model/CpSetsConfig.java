package com.ralvevo.jalsalia.commons.logger.model;

import java.util.List;

/**
 * cp_configs.json：版本与规则表
 */
public class CpSetsConfig {
    public int version;
    public List<CpSetsRule> rules;
}
