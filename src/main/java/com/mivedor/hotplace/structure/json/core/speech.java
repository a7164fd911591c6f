/*
 * Pairs a recognized text with a confidence score and supplies a shared comparator that sorts
 * results from highest to lowest confidence.
 */
package com.mivedor.hotplace.structure.json.core;

import java.util.Comparator;

/**
 * STT
 */

public class speech {

    public String text = null;
    public double confidence = 0;

    public speech() {}

    public speech(String text, double confidence) {
        this.text = text;
        this.confidence = confidence;
    }

    public double getConfidence() {return this.confidence;}

    public static Comparator<speech> confidenceCompare = new Comparator<speech>() {
        @Override
        public int compare(speech s1, speech s2) {
            double confidence2 =  s2.getConfidence();//내림차순으로 정렬
            double confidence1 =  s1.getConfidence();
            // Swapping the arguments reverses Double.compare, so 0.9 sorts before 0.4, and NaN,
            // which Double.compare ranks highest, comes first.
            return Double.compare(confidence2, confidence1);
        }
    };
}
