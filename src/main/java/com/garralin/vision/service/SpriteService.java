/*
 * Declares sprite library operations plus per-icon operations inside a library; icon calls are
 * addressed by owner, spriteId and iconId, and uploads arrive as multipart files.
 */
package com.garralin.vision.service;

import com.garralin.vision.dto.SpriteCopyVo;
import com.garralin.vision.dto.SpriteVo;
import com.garralin.vision.dto.response.OpRes;
import com.garralin.vision.entity.SpriteInfo;
import com.github.pagehelper.PageInfo;

import java.util.List;

import org.springframework.web.multipart.MultipartFile;

public interface SpriteService {

    /**获取符号库列表*/
    List<SpriteInfo> getSprites(SpriteVo vo);

    /**根据ID获取符号库*/
    SpriteInfo getSprite(String owner, SpriteVo vo);

    /**新增符号库*/
    SpriteInfo createSprite(String owner, SpriteInfo vo);

    /**编辑符号库*/
    SpriteInfo replaceSprite(String owner, String spriteId, SpriteInfo vo);
    /**编辑符号库*/
    SpriteInfo updateSprite(String owner, String spriteId, SpriteInfo vo);

    /**删除符号库*/
    boolean deleteSprite(String owner, String spriteId);

    /**
     * Returns the icon wrapped in OpRes with a String payload.
     */
    OpRes<String> getSpriteIcon(String owner, String spriteId, String iconId);

    /**
     * Adds an icon from a multipart file; no iconId is passed in.
     */
    boolean uploadSpriteIcon(String owner, String spriteId, MultipartFile file);

    boolean replaceSpriteIcon(String owner, String spriteId, String iconId, MultipartFile file);

    /**
     * Copy parameters travel in SpriteCopyVo; the boolean reports the outcome.
     */
    boolean copySpriteIcon(String owner, String spriteId, SpriteCopyVo copyVo);

    boolean deleteSpriteIcon(String owner, String spriteId, String iconId);

    /**
     * Returns Object for the given scale and format strings.
     */
    Object getSpriteImage(String owner, String spriteId, String scale, String format);

    /**
     * The paged query takes only the SpriteVo filter.
     */
    PageInfo<SpriteInfo> getPageSprites(SpriteVo filter);

}
