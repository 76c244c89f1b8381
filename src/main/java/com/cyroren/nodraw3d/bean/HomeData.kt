/*
 * Gathers the local models, the topics and the recommended models into three mutable lists, filled
 * from the local constant sources when constructed.
 */
package com.cyroren.nodraw3d.bean

import com.cyroren.nodraw3d.constant.ConstantLocal
import com.cyroren.nodraw3d.constant.TopicsLocal

/**
 * 本地模型、主题与推荐列表的集合
 */
class HomeData {
    val local: MutableList<MaterialBean> = ConstantLocal.getLocal()
    val topics: MutableList<TopicEntity> = TopicsLocal.get()
    val recommend: MutableList<MaterialBean> = ConstantLocal.getRecommend()
}
