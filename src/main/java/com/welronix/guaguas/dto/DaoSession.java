/*
 * Builds one greenDAO session that owns a DAO for Linea and one for Parada over a shared Database.
 * The constructor clones each DAO's config from the supplied map, gives the clone an identity
 * scope of the requested type, builds the DAO from it and registers it under its entity class.
 * clear() empties both identity scopes, and the getters return the same DAO instances for the
 * session's whole life.
 */
package com.welronix.guaguas.dto;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig lineaDaoConfig;
    private final DaoConfig paradaDaoConfig;

    private final LineaDao lineaDao;
    private final ParadaDao paradaDao;

    public DaoSession(Database db, IdentityScopeType type,
                      Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
                              daoConfigMap) {
        super(db);
        // Cloning keeps this session's identity scope apart from the config held in the map; a map
        // without a LineaDao entry throws a NullPointerException here.
        lineaDaoConfig = daoConfigMap.get(LineaDao.class)
                .clone();
        lineaDaoConfig.initIdentityScope(type);
        paradaDaoConfig = daoConfigMap.get(ParadaDao.class).clone();
        paradaDaoConfig.initIdentityScope(type);

        lineaDao = new LineaDao(lineaDaoConfig, this);
        paradaDao = new ParadaDao(paradaDaoConfig, this);

        registerDao(Linea.class, lineaDao);
        registerDao(Parada.class, paradaDao);
    }

    /**
     * Drops only the entities cached in the two identity scopes; rows stored in the database stay
     * as they are.
     */
    public void clear() {
        lineaDaoConfig.clearIdentityScope();
        paradaDaoConfig.clearIdentityScope();
    }

    public LineaDao getLineaDao() {
        return lineaDao;
    }

    public ParadaDao getParadaDao() {
        return paradaDao;
    }

}
