package com.star.weidian.WaresCenter;

/** Shows where a combined delivery (并送) goes; callers put its CombineNumber. See GoodsPostMap. */
public class GoodsCombineMap extends GoodsPostMap {
    {
        Title = "并送地图";
        NumberName = "CombineNumber";
        MapPage = "GoodsCombineMap";
    }
}
