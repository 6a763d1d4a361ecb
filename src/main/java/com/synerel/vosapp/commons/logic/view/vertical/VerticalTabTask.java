package com.synerel.vosapp.commons.logic.view.vertical;

/**
 * vertica_tablayout任务类
 */
abstract class VerticalTabTask implements Runnable {
}
