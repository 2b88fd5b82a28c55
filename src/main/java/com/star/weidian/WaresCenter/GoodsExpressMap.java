package com.star.weidian.WaresCenter;

/** Shows where a carriage (运送) goes; callers put its ExpressNumber. See GoodsPostMap. */
public class GoodsExpressMap extends GoodsPostMap {
    {
        Title = "运送地图";
        NumberName = "ExpressNumber";
        MapPage = "GoodsExpressMap";
    }
}
