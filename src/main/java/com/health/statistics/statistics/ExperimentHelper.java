/*
 * Exposes ExperimentHelper's inherited static methods under this package; the private constructor
 * forbids instances and subclasses.
 */
package com.health.statistics.statistics;

/** The statistics module's {@link com.health.statistics.experiment.ExperimentHelper}. */
public class ExperimentHelper extends com.health.statistics.experiment.ExperimentHelper {
    private ExperimentHelper() {
    }
}
