/*
 * Kinds of virtual hub update: scan record, message, data or image download.
 */
package com.galdero.maindfuapp;

public enum VirtualHubUpdateType
{
    ScanRecord,
    Message,
    DataDownload,
    ImageDownload
}
