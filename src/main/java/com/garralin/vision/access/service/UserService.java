package com.garralin.vision.access.service;

import com.garralin.vision.access.dto.UserVo;
import com.garralin.vision.access.entity.UserInfo;
import com.github.pagehelper.PageInfo;

import java.util.List;

/**
 * 用户服务
 */
public interface UserService {

    /**
     * 查询用户列表
     *
     * @param userVo 用户条件vo
     * @return 用户列表
     */
    List<UserInfo> getUsers(UserVo userVo);

    /**
     * 根据用户获取用户
     *
     * @param owner  用户
     * @return UserInfo
     */
    UserInfo getUserByOwner(String owner);

    /**
     * 根据用户标识查询用户
     *
     * @param userId 用户标识
     * @return UserInfo
     */
    UserInfo getUserById(String userId);

    /**
     * 新增用户
     *
     * @param user 用户实体
     */
    UserInfo createUser(UserInfo user);

    /**
     * 修改用户
     *
     * @param user 用户实体
     */
    UserInfo updateUser(UserInfo user);

    /**
     * 修改密码
     *
     * @param owner       用户
     * @param newPassword 新密码
     */
    boolean updatePassword(String owner, String newPassword);

    /**
     * 删除用户
     *
     * @param userId 用户标识
     */
    boolean deleteUserById(String userId);

    /**
     * 根据用户删除用户
     *
     * @param owner 用户
     */
    boolean deleteUserByOwner(String owner);

    /**
     * 分页查询用户列表
     *
     * @param userVo 用户条件vo
     * @return 用户分页结果
     */
    PageInfo<UserInfo> getPageUsers(UserVo userVo);

    /**
     * 校验密码
     *
     * @param owner    用户
     * @param password 密码
     * @return 校验结果
     */
    boolean checkPassword(String owner, String password);
}
