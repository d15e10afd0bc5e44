/*
 * Spring service that manages user records through UserDao: lookups, creation, updates, password
 * changes, deletion, paged listing and password checks. Passwords are hashed by PasswordUtil
 * together with the owner before storage and are checked later with the same owner. Lookups by id
 * and by owner share one DAO query, with null for the unused key.
 */
package com.garralin.vision.access.service.impl;

import cn.hutool.core.util.IdUtil;
import cn.hutool.core.util.ObjectUtil;

import com.garralin.vision.access.dao.UserDao;
import com.garralin.vision.access.dto.UserVo;
import com.garralin.vision.access.entity.UserInfo;
import com.garralin.vision.access.service.UserService;
import com.garralin.vision.shiro.util.PasswordUtil;
import com.github.pagehelper.PageHelper;
import com.github.pagehelper.PageInfo;

import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class UserServiceImpl implements UserService {

    @Resource
    private UserDao userDao;

    @Override
    public List<UserInfo> getUsers(UserVo param) {
        return userDao.findUsers(param);
    }

    @Override
    public UserInfo getUserById(String userId) {
        return userDao.findUserByIdOrOwner(null, userId);
    }

    @Override
    public UserInfo getUserByOwner(String owner) {
        return userDao.findUserByIdOrOwner(owner, null);
    }

    @Override
    public UserInfo createUser(UserInfo data) {
        // An id is generated only when the caller gave none, so a supplied id is kept as is.
        if (ObjectUtil.isEmpty(data.getUserId())) {
            data.setUserId(IdUtil.fastSimpleUUID());
        }
        // The owner goes into the hash, so checkPassword must later pass the same owner for the
        // stored value to match.
        data.setPassword(PasswordUtil.encryptPassword(data.getOwner(), data.getPassword()));
        data.setCreatedAt(new Date());
        // New users always start enabled, whatever the caller set.
        data.setEnable(1);
        userDao.saveUser(data);
        return data;
    }

    @Override
    public UserInfo updateUser(UserInfo data) {
        data.setUpdatedAt(new Date());
        userDao.updateUser(data);
        return data;
    }

    @Override
    public boolean updatePassword(String owner, String password) {
        // A partial record carrying only the owner, the new hash and the update time is passed to
        // the DAO.
        UserInfo data = new UserInfo();
        data.setOwner(owner);
        data.setUpdatedAt(new Date());
        data.setPassword(PasswordUtil.encryptPassword(owner, password));
        // Returns true when at least one row was updated.
        return userDao.updateUser(data) > 0;
    }

    @Override
    public boolean deleteUserById(String userId) {
        return userDao.deleteUserById(userId) > 0;
    }

    @Override
    public boolean deleteUserByOwner(String owner) {
        return userDao.deleteUserByOwner(owner) > 0;
    }

    @Override
    public PageInfo<UserInfo> getPageUsers(UserVo param) {
        // This must run right before getUsers, because PageHelper pages the next query on the
        // current thread.
        PageHelper.startPage(param.getPageNum(), param.getPageSize());
        List<UserInfo> dataList = this.getUsers(param);
        return new PageInfo<UserInfo>(dataList);
    }

    @Override
    public boolean checkPassword(String owner, String password) {
        UserInfo user = this.getUserByOwner(owner);
        // An unknown owner yields false instead of an exception.
        if (user == null) {
            return false;
        }
        return PasswordUtil.matched(user.getPassword(), password, owner);
    }
}
