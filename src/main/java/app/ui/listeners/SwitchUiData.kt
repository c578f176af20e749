/*
 * Describes one switch row by its key and two flags. copyData, equals and hashCode all use those
 * same three fields, so equal items hash alike.
 */
package app.ui.listeners

import com.minenia.global.jetpackmvvm.base.BaseItemUIData

class SwitchUiData(val key:String,val isOldSwitch:Boolean,val isUseLocalConfig:Boolean) :BaseItemUIData(){
    @Override
    override fun copyData(): BaseItemUIData {
        return SwitchUiData(this.key,this.isOldSwitch,this.isUseLocalConfig);
    }

    @Override
    override fun equals(other: Any?): Boolean {
        if (this===other) return true;

        if (other !is SwitchUiData) return false;

        val otherEntity= other as SwitchUiData;
        if (this.key!=otherEntity.key) return false;
        if (this.isOldSwitch!=otherEntity.isOldSwitch) return false;
        if (this.isUseLocalConfig!=otherEntity.isUseLocalConfig) return false;

        return true
    }

    override fun hashCode(): Int {
        // Folds each flag in as 0 or 1, so a key hashing to h with both flags true gives
        // 31*(31*h+1)+1.
        var result = key.hashCode();
        val isOldSwitchBack=if (isOldSwitch) 1 else 0
        result = 31*result+isOldSwitchBack
        val isUseLocalConfigBack=if (isUseLocalConfig) 1 else 0
        result = 31*result+isUseLocalConfigBack
        return result;
    }

    override fun toString(): String {
        return "SwitchUIBean(key=$key, isOldSwitch=$isOldSwitch, isUseLocalConfig=$isUseLocalConfig)";
    }
}
