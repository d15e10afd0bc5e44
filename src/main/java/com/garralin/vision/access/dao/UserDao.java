package com.garralin.vision.access.dao;

import com.garralin.vision.access.dto.UserVo;
import com.garralin.vision.access.entity.UserInfo;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * 用户数据层
 */
public interface UserDao {

    /**
     * 查询用户列表
     *
     * @param userVo 用户条件vo
     * @return 用户列表
     */
    List<UserInfo> findUsers(UserVo userVo);

    /**
     * 根据用户标识或用户获取用户
     *
     * @param owner  用户
     * @param userId 用户标识
     * @return UserInfo
     */
    UserInfo findUserByIdOrOwner(@Param("owner") String owner, @Param("userId") String userId);

    /**
     * 新增用户
     *
     * @param user 用户实体
     */
    int saveUser(UserInfo user);

    /**
     * 修改用户
     *
     * @param user 用户实体
     */
    int updateUser(UserInfo user);

    /**
     * 删除用户
     *
     * @param userId 用户标识
     */
    int deleteUserById(String userId);

    /**
     * 根据用户删除用户
     *
     * @param owner 用户
     */
    int deleteUserByOwner(String owner);
}
