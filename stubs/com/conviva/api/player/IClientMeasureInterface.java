// Stand-in for Conviva 2.x (com.conviva.api.player, not served): IClientMeasureInterface
package com.conviva.api.player;

public interface IClientMeasureInterface {
    int getBufferLength();

    long getPHT();

    int getFrameRate();
}
