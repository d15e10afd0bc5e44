/*
 * Declares the MyBatis mapper for sprites. The lookup and the delete use the @Param names owner
 * and spriteId, and save and update return the number of affected rows.
 */
package com.garralin.vision.dao;

import com.garralin.vision.dto.SpriteVo;
import com.garralin.vision.entity.SpriteInfo;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface SpriteDao {
    List<SpriteInfo> findSprites(SpriteVo param);

    SpriteInfo findSpriteByIdAndOwner(@Param(value = "owner") String owner, @Param(value = "spriteId") String spriteId);

    int saveSprite(SpriteInfo data);

    int updateSprite(SpriteInfo data);

    int deleteSprite(@Param("owner") String owner, @Param("spriteId") String spriteId);
}
