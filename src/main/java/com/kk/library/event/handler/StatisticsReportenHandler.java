/*
 * Routes a StatisticsReporteEvent to a success callback with no data or, for FAILED, to a failure
 * callback with the event's code and reason; other results call nothing.
 */
package com.kk.library.event.handler;

import com.kk.library.event.Handle;
import com.kk.library.event.StatisticsReporteEvent;

public abstract class StatisticsReportenHandler implements OnceEventHandler {

    @Handle(StatisticsReporteEvent.class)
    private void onStatisticsReporte(StatisticsReporteEvent event) {
        int eventRes = event.getResult();
        switch (eventRes) {
            case StatisticsReporteEvent.SUCCESS:
                onStatisticsReportenSuccess();
                break;
            // FAILED is 2, so an event built with result 1 falls to the default branch and is
            // ignored.
            case StatisticsReporteEvent.FAILED:
                onStatisticsReportenFailed(event.getCode(), event.getReason());
                break;
            default:
                break;
        }
    }

    public abstract void onStatisticsReportenSuccess();

    public abstract void onStatisticsReportenFailed(int code, String reason);

}
