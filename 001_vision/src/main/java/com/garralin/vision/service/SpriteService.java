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
    SpriteInfo getSprite(String token, SpriteVo vo);

    /**新增符号库*/
    SpriteInfo createSprite(String token, SpriteInfo vo);

    /**编辑符号库*/
    SpriteInfo replaceSprite(String token, String spriteId, SpriteInfo vo);
    /**编辑符号库*/
    SpriteInfo updateSprite(String token, String spriteId, SpriteInfo vo);

    /**删除符号库*/
    boolean deleteSprite(String token, String spriteId);

    OpRes<String> getSpriteIcon(String token, String spriteId, String iconId);

    boolean uploadSpriteIcon(String token, String spriteId, MultipartFile file);

    boolean replaceSpriteIcon(String token, String spriteId, String iconId, MultipartFile file);

    boolean copySpriteIcon(String token, String spriteId, SpriteCopyVo copyVo);

    boolean deleteSpriteIcon(String token, String spriteId, String iconId);

    Object getSpriteImage(String token, String spriteId, String name, String type);

    PageInfo<SpriteInfo> getPageSprites(SpriteVo filter);

}
