/*
 * Picks one knee-point sample out of a list of grade results.
 */
package com.ralvevo.jalsalia.commons.loadgrade;

import java.util.List;

/**
 * 算膝盖点的
 */
public interface IKneeCalculator {
    GradeResultModel calculate(List<GradeResultModel> resultModels);
}
