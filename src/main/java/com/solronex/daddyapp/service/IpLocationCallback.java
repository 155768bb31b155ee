/*
 * Receives the result of resolving an IP-derived position: a found location is given index 0 and
 * passed to the task's WeatherService through onLocationSelected, while an unavailable location is
 * ignored.
 */
package com.solronex.daddyapp.service;

import com.soltara.weatherlib.location.LocationResolver;
import com.soltara.weatherlib.models.LocationModel;

final class IpLocationCallback implements LocationResolver.Callback {
    final IpLocationTask task;

    IpLocationCallback(IpLocationTask task) {
        this.task = task;
    }

    @Override
    public void onLocationUnavailable() {
    }

    @Override
    public void onLocationFound(LocationModel locationModel) {
        locationModel.index = 0;
        task.weatherService.onLocationSelected(locationModel);
    }
}
