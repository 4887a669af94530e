/*
 * Declares one callback taking a page, split number and answer.
 */
package com.privenix.bear_police_android.base;

public interface CheckAnswerInterface {
    public void checkAnswer(int page,int splitNum,String answer);
}
