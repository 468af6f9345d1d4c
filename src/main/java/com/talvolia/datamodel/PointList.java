package com.talvolia.datamodel;

import com.mivaren.apis.objects.TLPoint;

import java.util.ArrayList;

/**
 * data container of TLPoint
 */
public class PointList extends ArrayList<TLPoint> {

}
