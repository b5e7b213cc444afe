package com.health.statistics.info;

/** The statistics module's {@link com.health.statistics.experiment.ExperimentHelper}, under the package some callers import. */
public class ExperimentHelper extends com.health.statistics.experiment.ExperimentHelper {
    private ExperimentHelper() {
    }
}
