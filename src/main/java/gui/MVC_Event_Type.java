package gui;

/**
 * Un enumere pour les différent types d'evenements
 * 
 *
 */
public enum MVC_Event_Type
{
    // Global event on APPLI
    INIT, INIT_GUI, INIT_APPLI, LOAD, SAVE, UPDATE, UPTIME, INFERE, INFOS, ITERE, RESET, START, STOP,

    // View Event para
    FLASH_TARGETS,

    // View Event Slice
    OBSERVATION_ADD, OBSERVATION_REM, OBSERVATION_MOV, OBSERVATION_SIZE_DEC, OBSERVATION_SIZE_INC, OBSERVATION_SIZE_UPD,
    /**
     * Slice events come in groups per object kind: add, remove, move, and for observations and
     * targets also size decrease, increase and update.
     */
    TARGET_ADD, TARGET_REM, TARGET_MOV, TARGET_SIZE_DEC, TARGET_SIZE_INC, TARGET_SIZE_UPD,
    MARK_ADD, MARK_REM, MARK_MOV, SACC_ADD, SACC_REM,  SACC_MOV,

    // View Event FW (Feed Back)
    SACC_APP, SPOT_SEL,
    
    // View Event INFOS
    TOOLTIP_INFOS, MSG_INFOS, MSG_ERR,

    // View Event FW_PW
    CENTER_SEL, CENTER_RESET, ZOOM_SET_ONE, ZOOM_PLUS, ZOOM_MOINS,

    // View Event TOQUETS
    FREE_EYES, FIXED_EYES,

    // Insert model EM
    MODEL_EM, DATA_EM,
    // add LOAD_EM to loaded EM
    LOAD_EM
}
