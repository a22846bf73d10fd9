package app.network;

import app.model.EffectInfo;

import i.w.d_2;
import i.w.p;

import java.util.List;

public interface VideoService {

    /**
     * Takes the paging values skip and limit, an ordering code and a search text.
     */
    @d_2("videos")
    i.b_2<ApiResponse<List<EffectInfo>>> fetchVideos(

            @p("skip") Integer skip,
            @p("limit") Integer limit,
            @p("order_by") Integer orderBy,
            @p("search") String search);

}
