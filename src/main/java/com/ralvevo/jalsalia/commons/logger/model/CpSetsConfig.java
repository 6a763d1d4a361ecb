/*
 * A holder with one public list field of CpSetsRule entries.
 */
package com.ralvevo.jalsalia.commons.logger.model;

import java.util.List;

/**
 * cp_configs.json：规则表
 */
public class CpSetsConfig {
    public List<CpSetsRule> rules;
}
